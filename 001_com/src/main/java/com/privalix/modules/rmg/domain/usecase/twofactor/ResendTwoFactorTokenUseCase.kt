/*
 * Suspending request taking the login reference and web key; gives a LoginAuthenticationResult.
 */
package com.privalix.modules.rmg.domain.usecase.twofactor

import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

interface ResendTwoFactorTokenUseCase {
    suspend operator fun invoke(reference: String?, webKey: String?): LoginAuthenticationResult
}
