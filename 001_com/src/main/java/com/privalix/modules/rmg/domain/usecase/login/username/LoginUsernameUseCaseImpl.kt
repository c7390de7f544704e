/*
 * Runs the first login call and maps it to a LoginAuthenticationResult: transport failures become
 * NetworkError, error replies become GenericError with the code and description, and a successful
 * reply is judged by its status in handleSuccessfulResponse.
 */
package com.privalix.modules.rmg.domain.usecase.login.username

import com.privalix.modules.api.model.server.request.newloginapi.LoginUserNameRequestNew
import com.privalix.modules.api.model.server.response.newloginapi.ChallengeName
import com.privalix.modules.api.model.server.response.newloginapi.LoginResponseNew
import com.privalix.modules.api.model.server.response.newloginapi.Status
import com.privalix.modules.api.service.ApiService
import com.privalix.modules.network.helper.ResultWrapper
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

class LoginUsernameUseCaseImpl(
    private val apiService: ApiService
) : LoginUsernameUseCase {

    override suspend fun invoke(alias: String, brandId: String, deviceRef: String?): LoginAuthenticationResult {
        // The alias goes in the body; brandId and a possibly null deviceRef are passed separately.
        return when (val response = apiService.postLoginUserNameNew(LoginUserNameRequestNew(alias), brandId, deviceRef)) {
            is ResultWrapper.NetworkError -> LoginAuthenticationResult.NetworkError
            is ResultWrapper.GenericError -> LoginAuthenticationResult.GenericError(
                code = response.code,
                message = response.error?.errorDescription
            )
            is ResultWrapper.Success -> handleSuccessfulResponse(response.value)
        }
    }

    private fun handleSuccessfulResponse(response: LoginResponseNew): LoginAuthenticationResult {
        val challenge = response.challenge
        // Any status other than the two named below ends as a plain FailedAttempt.
        return when (response.status) {
            // Only a complete hash challenge can be answered; anything else at this step fails.
            Status.OUTSTANDING_CHALLENGE -> if (challenge?.name == ChallengeName.HASH_AUTH &&
                challenge.salt != null && challenge.nonce != null && challenge.passwordHashType != null
            ) {
                // The reference comes from the response itself, not the challenge, and is needed
                // with the hashed answer.
                LoginAuthenticationResult.HashAuthenticationChallenge(
                    salt = challenge.salt,
                    nonce = challenge.nonce,
                    passwordHashType = challenge.passwordHashType,
                    reference = response.reference
                )
            } else {
                // A challenge of another name, or a hash challenge missing any of the three
                // fields, fails with no code or message.
                LoginAuthenticationResult.FailedAttempt()
            }
            // A failure keeps the server's code and message, and each reason becomes a (reason,
            // flaggedReasonId) pair; a null error leaves all three null.
            Status.FAILURE -> LoginAuthenticationResult.FailedAttempt(
                code = response.error?.code,
                message = response.error?.message,
                reasons = response.error?.reasons?.map { it.reason to it.flaggedReasonId }
            )
            else -> LoginAuthenticationResult.FailedAttempt()
        }
    }
}
