/*
 * Carries only the login reference needed to answer the challenge.
 */
package com.privalix.modules.rmg.event.loginchallenge

import com.privalix.modules.common.event.base.LiveEvent

data class TrustedDeviceTokenAuthChallengeEvent(val reference: String) : LiveEvent()
