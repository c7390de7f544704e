/*
 * Carries a single reference string in a LiveEvent; data class equality compares only that string.
 */
package com.privalix.modules.rmg.event.loginchallenge

import com.privalix.modules.common.event.base.LiveEvent

data class FitForPlayChallengeEvent(val reference: String) : LiveEvent()
