/*
 * Suspending step taking the entered token, login reference and web key, all nullable.
 */
package com.privalix.modules.rmg.domain.usecase.twofactor

import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

interface TwoFactorTokenUseCase {
    suspend operator fun invoke(token: String?, reference: String?, webKey: String?): LoginAuthenticationResult
}
