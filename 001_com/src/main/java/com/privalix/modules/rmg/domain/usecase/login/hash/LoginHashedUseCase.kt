package com.privalix.modules.rmg.domain.usecase.login.hash

import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

/**
 * Answers a hash challenge: the password is hashed with the challenge's salt and type, then with
 * its nonce.
 */
interface LoginHashedUseCase {
    suspend operator fun invoke(
        password: String,
        salt: String,
        nonce: String,
        passwordHashType: String,
        reference: String,
        webKey: String
    ): LoginAuthenticationResult
}
