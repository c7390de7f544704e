/*
 * Delivers a login challenge to LiveEvent observers; the field type admits only the
 * AnnualVerificationRequired type nested in LoginAuthenticationResult, not
 * LoginAuthenticationResult in general.
 */
package com.privalix.modules.rmg.event.loginchallenge

import com.privalix.modules.common.event.base.LiveEvent
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

data class AnnualVerificationChallengeEvent(
    val challenge: LoginAuthenticationResult.AnnualVerificationRequired
) : LiveEvent()
