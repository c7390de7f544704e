/*
 * Carries one non-null form string to LiveEvent observers; as a data class, two events with equal
 * strings compare equal.
 */
package com.privalix.modules.rmg.event

import com.privalix.modules.common.event.base.LiveEvent

data class AutoFillRegistrationFormEvent(val form: String) : LiveEvent()
