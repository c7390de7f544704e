/*
 * Asks the server to reissue a two-factor token and turns the wrapped reply into a
 * LoginAuthenticationResult. invoke maps network and generic errors directly and passes a
 * successful body to handleSuccessfulResponse. That method defers to handleOutstandingChallenge
 * only while the server still reports an outstanding challenge.
 */
package com.privalix.modules.rmg.domain.usecase.twofactor

import com.privalix.modules.api.model.server.response.newloginapi.ChallengeName
import com.privalix.modules.api.model.server.response.newloginapi.LoginResponseNew
import com.privalix.modules.api.model.server.response.newloginapi.Status
import com.privalix.modules.api.service.ApiService
import com.privalix.modules.network.helper.ResultWrapper
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

class ResendTwoFactorTokenUseCaseImpl(
    private val apiService: ApiService,
) : ResendTwoFactorTokenUseCase {

    override suspend operator fun invoke(reference: String?, webKey: String?): LoginAuthenticationResult {
        return when (val response = apiService.putReIssueTwoFactorAuthToken(reference, webKey)) {
            is ResultWrapper.NetworkError -> LoginAuthenticationResult.NetworkError
            is ResultWrapper.GenericError -> LoginAuthenticationResult.GenericError(
                code = response.code,
                message = response.error?.errorDescription
            )
            is ResultWrapper.Success -> handleSuccessfulResponse(response.value)
        }
    }

    private fun handleSuccessfulResponse(response: LoginResponseNew): LoginAuthenticationResult {
        return when (response.status) {
            // Every other status, SUCCESS included, becomes a failed attempt carrying the body's
            // error code and message, either of which may be null.
            Status.OUTSTANDING_CHALLENGE -> handleOutstandingChallenge(response)
            else -> LoginAuthenticationResult.FailedAttempt(code = response.error?.code, message = response.error?.message)
        }
    }

    private fun handleOutstandingChallenge(response: LoginResponseNew): LoginAuthenticationResult {
        return when (response.challenge?.name) {
            // RetryChallenge is returned only when the pending challenge is still a token
            // challenge; any other name, or a null challenge, gives FailedAttempt.
            ChallengeName.TWO_FACTOR_TOKEN_AUTH, ChallengeName.TRUSTED_DEVICE_TOKEN_AUTH -> {
                LoginAuthenticationResult.RetryChallenge
            }
            else -> LoginAuthenticationResult.FailedAttempt()
        }
    }
}
