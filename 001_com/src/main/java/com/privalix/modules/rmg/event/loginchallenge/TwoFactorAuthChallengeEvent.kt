/*
 * Carries only the login reference that TwoFactorTokenUseCase sends back.
 */
package com.privalix.modules.rmg.event.loginchallenge

import com.privalix.modules.common.event.base.LiveEvent

data class TwoFactorAuthChallengeEvent(val reference: String) : LiveEvent()
