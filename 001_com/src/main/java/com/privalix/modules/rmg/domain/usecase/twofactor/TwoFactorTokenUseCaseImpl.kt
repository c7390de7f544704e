/*
 * Submits a two-factor token and maps the server's reply onto a LoginAuthenticationResult. invoke
 * wraps the token in a TwoFactorAuthRequest and posts it with webKey and reference, mapping
 * network and generic errors directly. A successful body goes to handleSuccessfulResponse, which
 * branches on status: SUCCESS yields the logged-in player's details, and OUTSTANDING_CHALLENGE is
 * passed to handleOutstandingChallenge. That method picks the next login step from the challenge
 * name, and each challenge result it builds carries the response's reference.
 */
package com.privalix.modules.rmg.domain.usecase.twofactor

import com.privalix.modules.api.model.server.request.newloginapi.TwoFactorAuthRequest
import com.privalix.modules.api.model.server.response.newloginapi.ChallengeName
import com.privalix.modules.api.model.server.response.newloginapi.LoginResponseNew
import com.privalix.modules.api.model.server.response.newloginapi.Status
import com.privalix.modules.api.service.ApiService
import com.privalix.modules.network.helper.ResultWrapper
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

class TwoFactorTokenUseCaseImpl(
    private val apiService: ApiService
) : TwoFactorTokenUseCase {

    /**
     * The nullable token, reference and webKey are passed on as given; note that postAuthTokenNew
     * takes webKey before reference, the reverse of this method's parameter order.
     */
    override suspend operator fun invoke(token: String?, reference: String?, webKey: String?): LoginAuthenticationResult {
        val requestData = TwoFactorAuthRequest(token = token)

        return when (val serviceResult = apiService.postAuthTokenNew(requestData, webKey, reference)) {
            is ResultWrapper.NetworkError -> LoginAuthenticationResult.NetworkError
            is ResultWrapper.GenericError -> LoginAuthenticationResult.GenericError(
                code = serviceResult.code,
                message = serviceResult.error?.errorDescription
            )
            is ResultWrapper.Success -> handleSuccessfulResponse(serviceResult.value)
        }
    }

    private fun handleSuccessfulResponse(response: LoginResponseNew): LoginAuthenticationResult {
        return when (response.status) {
            Status.SUCCESS -> {
                // All fields are read through safe calls, so a SUCCESS with missing data or player
                // still yields Success, just with null fields; sessionId is converted to a string.
                val data = response.data
                LoginAuthenticationResult.Success(
                    playerGuid = data?.player?.playerGuid,
                    playerId = data?.player?.playerId,
                    alias = data?.player?.alias,
                    email = data?.player?.email,
                    apiToken = data?.token,
                    sessionId = data?.sessionId?.toString(),
                    lastLogin = data?.lastLogin,
                    deviceRef = data?.deviceRef,
                    firstName = data?.player?.firstName,
                    lastName = data?.player?.lastName
                )
            }
            Status.OUTSTANDING_CHALLENGE -> {
                handleOutstandingChallenge(response)
            }
            // FAILURE keeps the server's error code and message; any other status, including null,
            // gives FailedAttempt with its default arguments.
            Status.FAILURE -> {
                LoginAuthenticationResult.FailedAttempt(
                    code = response.error?.code,
                    message = response.error?.message
                )
                }
            else -> LoginAuthenticationResult.FailedAttempt()
        }
    }

    private fun handleOutstandingChallenge(response: LoginResponseNew): LoginAuthenticationResult {
        return when (response.challenge?.name) {
            // After a token has been submitted, a renewed token challenge is reported as a failed
            // attempt with the server's error, not as RetryChallenge as in the resend flow.
            ChallengeName.TWO_FACTOR_TOKEN_AUTH, ChallengeName.TRUSTED_DEVICE_TOKEN_AUTH -> {
                LoginAuthenticationResult.FailedAttempt(
                    code = response.error?.code,
                    message = response.error?.message
                )
            }
            ChallengeName.STRONG_AUTH -> {
                // Exactly two questions are required: a list of one or three questions, or a null
                // list, gives FailedAttempt; with two, questions[0] and questions[1] fill the
                // first and second slots.
                if (response.challenge?.questions?.size == 2) {
                    val questions = response.challenge?.questions
                    if (questions != null) {
                        LoginAuthenticationResult.StrongAuthenticationChallenge(
                            firstQuestionId = questions[0].id,
                            firstQuestionText = questions[0].text,
                            secondQuestionId = questions[1].id,
                            secondQuestionText = questions[1].text,
                            reference = response.reference
                        )
                    } else {
                        LoginAuthenticationResult.FailedAttempt()
                    }
                } else {
                    LoginAuthenticationResult.FailedAttempt()
                }
            }
            ChallengeName.TERMS_AND_CONDITIONS -> {
                // The terms version is mandatory and a missing one gives FailedAttempt, while a
                // null terms text is passed through unchanged.
                val termsVersion = response.challenge?.version
                if (termsVersion != null) {
                    LoginAuthenticationResult.TermsAndConditionsChallenge(
                        version = termsVersion,
                        termsText = response.challenge?.text,
                        reference = response.reference
                    )
                } else {
                    LoginAuthenticationResult.FailedAttempt()
                }
            }
            ChallengeName.ANNUAL_VERIFICATION -> {
                // Challenge fields are copied as they are, with nulls kept; the occupation and
                // industry lists are mapped one-to-one into the result's own Occupation and
                // Industry types, and a null list stays null.
                LoginAuthenticationResult.AnnualVerificationRequired(
                    firstName = response.challenge?.firstName,
                    lastName = response.challenge?.lastName,
                    dateOfBirth = response.challenge?.dateOfBirth,
                    occupation = response.challenge?.occupation,
                    pep = response.challenge?.pep,
                    address = response.challenge?.address,
                    email = response.challenge?.email,
                    telephone = response.challenge?.telephone,
                    reference = response.reference,

                    industry = response.challenge?.industry,
                    occupationId = response.challenge?.occupationId,
                    industryId = response.challenge?.industryId,
                    invalidOccupationOrIndustry = response.challenge?.invalidOccupationOrIndustry,
                    occupations = response.challenge?.occupations?.map { po ->
                        LoginAuthenticationResult.Occupation(id = po.id, name = po.name)
                    },
                    industries = response.challenge?.industries?.map { pi ->
                        LoginAuthenticationResult.Industry(id = pi.id, name = pi.name)
                    }
                )
            }
            ChallengeName.FIT_FOR_PLAY_CHALLENGE -> {
                // Only an explicit true gives FitForPlayChallenge; false or a null flag or
                // challenge falls to FailedAttempt.
                if (response.challenge?.playerFitForPlayConfirmationRequired == true) {
                    LoginAuthenticationResult.FitForPlayChallenge(reference = response.reference)
                } else {
                    LoginAuthenticationResult.FailedAttempt()
                }
            }
            else -> LoginAuthenticationResult.FailedAttempt()
        }
    }
}
