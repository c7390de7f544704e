/*
 * Carries the login reference, the terms version and the text to show.
 */
package com.privalix.modules.rmg.event.loginchallenge

import com.privalix.modules.common.event.base.LiveEvent

data class TermsAndConditionsChallengeEvent(val reference: String, val version: Int, val text: String) : LiveEvent()
