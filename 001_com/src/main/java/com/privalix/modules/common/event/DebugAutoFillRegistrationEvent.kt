/*
 * Carries no data; subscribers of this exact class are notified.
 */
package com.privalix.modules.common.event

import com.privalix.modules.common.event.base.LiveEvent

class DebugAutoFillRegistrationEvent : LiveEvent()
