package com.privalix.modules.rmg.domain.usecase.login.username

import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

/**
 * The first login step: sends the alias and gives back the hash challenge that
 * LoginHashedUseCase answers.
 */
interface LoginUsernameUseCase {
    suspend operator fun invoke(alias: String, brandId: String, deviceRef: String?): LoginAuthenticationResult
}
