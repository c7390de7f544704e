/*
 * Suspending login with username, password, device reference and web key, all non-null; gives a
 * LoginAuthenticationResult.
 */
package com.privalix.modules.rmg.domain.usecase.login.credentials

import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

interface LoginCredentialsUseCase {
    suspend operator fun invoke(username: String, password: String, deviceRef: String, webKey: String): LoginAuthenticationResult
}
