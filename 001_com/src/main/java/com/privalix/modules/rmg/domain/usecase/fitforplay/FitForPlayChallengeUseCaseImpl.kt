/*
 * Sends the player's fit-for-play answer to the login API and converts the outcome into a
 * LoginAuthenticationResult. invoke posts the request and maps network and generic errors
 * directly. A successful body goes to handleSuccessfulResponse, which branches on the response
 * status. An outstanding-challenge status is then resolved by handleOutstandingChallenge according
 * to the challenge name, and every challenge result carries the response reference forward. No
 * state is kept between calls apart from the injected ApiService.
 */
package com.privalix.modules.rmg.domain.usecase.fitforplay

import com.privalix.modules.api.model.server.request.newloginapi.FitForPlayRequest
import com.privalix.modules.api.model.server.response.newloginapi.ChallengeName
import com.privalix.modules.api.model.server.response.newloginapi.LoginResponseNew
import com.privalix.modules.api.model.server.response.newloginapi.Status
import com.privalix.modules.api.service.ApiService
import com.privalix.modules.network.helper.ResultWrapper
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

internal class FitForPlayChallengeUseCaseImpl(private val apiService: ApiService) :
    FitForPlayChallengeUseCase {

    /**
     * Branches on the parsed status. SUCCESS copies the player, token and session fields. FAILURE
     * carries the server's error code and message. OUTSTANDING_CHALLENGE is delegated to
     * handleOutstandingChallenge.
     */
    private fun handleSuccessfulResponse(responseBody: LoginResponseNew): LoginAuthenticationResult {
        when (responseBody.status) {
            // If data is null, sessionId stays null like every other field.
            Status.SUCCESS -> return LoginAuthenticationResult.Success(
                playerGuid = responseBody.data?.player?.playerGuid,
                playerId = responseBody.data?.player?.playerId,
                alias = responseBody.data?.player?.alias,
                email = responseBody.data?.player?.email,
                apiToken = responseBody.data?.token,
                sessionId = responseBody.data?.sessionId?.toString(),
                lastLogin = responseBody.data?.lastLogin,
                deviceRef = responseBody.data?.deviceRef,
                firstName = responseBody.data?.player?.firstName,
                lastName = responseBody.data?.player?.lastName,
            )
            Status.OUTSTANDING_CHALLENGE -> return handleOutstandingChallenge(responseBody)
            Status.FAILURE -> return LoginAuthenticationResult.FailedAttempt(
                code = responseBody.error?.code,
                message = responseBody.error?.message,
            )
            else -> {
                // Any other status produces a FailedAttempt with default arguments, so the caller
                // gets no error code or message for it.
                return LoginAuthenticationResult.FailedAttempt()
            }
        }
    }

    /**
     * Each recognised challenge name maps to its own result type. A null challenge, or a name not
     * listed here, falls through to the final else and becomes a FailedAttempt.
     */
    private fun handleOutstandingChallenge(responseBody: LoginResponseNew): LoginAuthenticationResult {

        return when (responseBody.challenge?.name) {
            // Two-factor and trusted-device challenges need only the reference, which the caller
            // presumably sends back with the next step.
            ChallengeName.TWO_FACTOR_TOKEN_AUTH -> LoginAuthenticationResult.TwoFactorAuthenticationChallenge(
                reference = responseBody.reference
            )

            ChallengeName.TRUSTED_DEVICE_TOKEN_AUTH -> LoginAuthenticationResult.TrustedDeviceTokenAuthenticationChallenge(
                reference = responseBody.reference
            )

            ChallengeName.TERMS_AND_CONDITIONS -> {
                val termsAndConditionsVersion = responseBody.challenge?.version
                // The version is required, and its absence turns the whole challenge into a
                // FailedAttempt. The text is optional and is passed on even when null.
                if (termsAndConditionsVersion != null) {
                    val termsAndConditionsText = responseBody.challenge?.text

                    return LoginAuthenticationResult.TermsAndConditionsChallenge(
                        version = termsAndConditionsVersion,
                        termsText = termsAndConditionsText,
                        reference = responseBody.reference,
                    )
                } else {
                    return LoginAuthenticationResult.FailedAttempt()
                }
            }

            ChallengeName.STRONG_AUTH -> {
                val questions = responseBody.challenge?.questions
                // Exactly two questions are required, and this check also keeps the indexing at 0
                // and 1 in range. For example, a list of three questions is rejected rather than
                // trimmed to two, and an empty list fails as well.
                if (questions != null && questions.size == 2) {
                    val firstQuestionId = questions[0].id
                    val firstQuestionText = questions[0].text
                    val secondQuestionId = questions[1].id
                    val secondQuestionText = questions[1].text

                    return LoginAuthenticationResult.StrongAuthenticationChallenge(
                        firstQuestionId,
                        firstQuestionText,
                        secondQuestionId,
                        secondQuestionText,
                        responseBody.reference
                    )
                } else {
                    return LoginAuthenticationResult.FailedAttempt()
                }
            }

            // This branch has no required field, so it never fails. Any value the server leaves
            // out is passed through as null.
            ChallengeName.ANNUAL_VERIFICATION -> {
                // Map the occupations and industries from the backend response
                val occupations = responseBody.challenge?.occupations?.map { occupation ->
                    LoginAuthenticationResult.Occupation(
                        id = occupation.id,
                        name = occupation.name
                    )
                }

                // When the server sends no industries list, industries stays null rather than
                // becoming an empty list. The same holds for occupations above.
                val industries = responseBody.challenge?.industries?.map { industry ->
                    LoginAuthenticationResult.Industry(
                        id = industry.id,
                        name = industry.name
                    )
                }

                return LoginAuthenticationResult.AnnualVerificationRequired(
                    firstName = responseBody.challenge?.firstName,
                    lastName = responseBody.challenge?.lastName,
                    dateOfBirth = responseBody.challenge?.dateOfBirth,
                    occupation = responseBody.challenge?.occupation,
                    pep = responseBody.challenge?.pep,
                    address = responseBody.challenge?.address,
                    email = responseBody.challenge?.email,
                    telephone = responseBody.challenge?.telephone,
                    reference = responseBody.reference,
                    industry = responseBody.challenge?.industry,
                    occupationId = responseBody.challenge?.occupationId,
                    industryId = responseBody.challenge?.industryId,
                    invalidOccupationOrIndustry = responseBody.challenge?.invalidOccupationOrIndustry,
                    occupations = occupations,
                    industries = industries
                )
            }

            else -> return LoginAuthenticationResult.FailedAttempt()
        }
    }

    /**
     * Posts one fit-for-play request and returns exactly one result. Transport failures are
     * reported separately from login failures the server reports inside a successful response.
     */
    override suspend operator fun invoke(
        playerFitForPlay: Boolean,
        reference: String?,
        webKey: String?,
    ): LoginAuthenticationResult {
        // The service takes webKey before reference, which is the reverse of this function's
        // parameter order.
        val apiResponse =
            apiService.postFitForPlay(FitForPlayRequest(playerFitForPlay), webKey, reference)
        when (apiResponse) {
            is ResultWrapper.NetworkError ->
                return LoginAuthenticationResult.NetworkError

            is ResultWrapper.GenericError -> {
                // Keeps the HTTP-level code. The description comes from the parsed error body,
                // which may be absent, in which case null is passed.
                return LoginAuthenticationResult.GenericError(apiResponse.code,
                    apiResponse.error?.errorDescription)
            }

            is ResultWrapper.Success -> {
                // Only this branch reads the response body; the status inside it decides whether
                // the login actually succeeded.
                return handleSuccessfulResponse(apiResponse.value)
            }
        }
    }
}
