/*
 * Suspending step taking the terms version, login reference and web key; gives a
 * LoginAuthenticationResult.
 */
package com.privalix.modules.rmg.domain.usecase.termsandconditions

import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

interface TermsAndConditionsChallengeUseCase {
    suspend operator fun invoke(termsVersion: Int, reference: String?, webKey: String?): LoginAuthenticationResult
}
