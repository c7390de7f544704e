/*
 * Turns a username, password, device reference and web key into a LoginAuthenticationResult by
 * posting a LoginRequestNew through ApiService.postLoginNew. invoke sorts the transport outcome,
 * and only a successful response reaches handleSuccessfulResponse, which branches on the response
 * status. An outstanding challenge is passed on to handleOutstandingChallenge, which picks a
 * result type by challenge name. Any status, challenge name or missing challenge data the code
 * does not accept ends as a FailedAttempt with no code or message. The only state held is the
 * injected service.
 */
package com.privalix.modules.rmg.domain.usecase.login.credentials

import com.privalix.modules.api.model.server.request.newloginapi.LoginRequestNew
import com.privalix.modules.api.model.server.response.newloginapi.Challenge
import com.privalix.modules.api.model.server.response.newloginapi.ChallengeName
import com.privalix.modules.api.model.server.response.newloginapi.LoginResponseNew
import com.privalix.modules.api.model.server.response.newloginapi.Status
import com.privalix.modules.api.service.ApiService
import com.privalix.modules.network.helper.ResultWrapper
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

internal class LoginCredentialsUseCaseImpl(
    private val apiService: ApiService,
) : LoginCredentialsUseCase {

    /**
     * The request body carries only user and password; the web key and device reference go to
     * postLoginNew as separate arguments. Of the failure outcomes, only GenericError keeps a
     * server code and an optional error description, while NetworkError carries nothing.
     */
    override suspend fun invoke(
        username: String,
        password: String,
        deviceRef: String,
        webKey: String,
    ): LoginAuthenticationResult {
        // This when is used as a value with no else branch, so the compiler requires these three
        // cases to cover every ResultWrapper subtype, and adding a subtype would stop this from
        // compiling until it is handled here.
        return when (val apiResponse: ResultWrapper<LoginResponseNew> = apiService.postLoginNew(
            LoginRequestNew(user = username, password = password),
            webKey,
            deviceRef,
        )) {
            is ResultWrapper.Success -> handleSuccessfulResponse(response = apiResponse.value)
            is ResultWrapper.NetworkError -> LoginAuthenticationResult.NetworkError
            is ResultWrapper.GenericError -> LoginAuthenticationResult.GenericError(
                code = apiResponse.code,
                message = apiResponse.error?.errorDescription,
            )
        }
    }

    private fun handleSuccessfulResponse(response: LoginResponseNew): LoginAuthenticationResult {
        // FAILURE forwards the error's code and message, each null when error is absent. Any other
        // status outside the three listed yields a FailedAttempt with its default arguments.
        return when (response.status) {
            Status.SUCCESS -> {
                // Every field, sessionId included, stays null when data or player is absent.
                LoginAuthenticationResult.Success(
                    playerGuid = response.data?.player?.playerGuid,
                    playerId = response.data?.player?.playerId,
                    alias = response.data?.player?.alias,
                    email = response.data?.player?.email,
                    apiToken = response.data?.token,
                    sessionId = response.data?.sessionId?.toString(),
                    lastLogin = response.data?.lastLogin,
                    deviceRef = response.data?.deviceRef,
                    firstName = response.data?.player?.firstName,
                    lastName = response.data?.player?.lastName,
                )
            }
            Status.OUTSTANDING_CHALLENGE -> handleOutstandingChallenge(response)
            Status.FAILURE -> LoginAuthenticationResult.FailedAttempt(
                code = response.error?.code,
                message = response.error?.message,
            )
            else -> LoginAuthenticationResult.FailedAttempt()
        }
    }

    private fun handleOutstandingChallenge(response: LoginResponseNew): LoginAuthenticationResult {
        // A null challenge, even under OUTSTANDING_CHALLENGE, falls to the final else and gives a
        // FailedAttempt.
        return when (val challenge: Challenge? = response.challenge) {
            is Challenge -> {
                when (challenge.name) {
                    // The response-level reference is passed on as the reference of each
                    // challenge type.
                    ChallengeName.TWO_FACTOR_TOKEN_AUTH -> LoginAuthenticationResult.TwoFactorAuthenticationChallenge(
                        reference = response.reference,
                    )
                    ChallengeName.TRUSTED_DEVICE_TOKEN_AUTH -> LoginAuthenticationResult.TrustedDeviceTokenAuthenticationChallenge(
                        reference = response.reference,
                    )
                    ChallengeName.TERMS_AND_CONDITIONS -> {
                        // This null check guards the non-null assertion on version below. A terms
                        // challenge without a version yields a FailedAttempt, while a missing text
                        // is let through as null.
                        if (response.challenge?.version != null) {
                            LoginAuthenticationResult.TermsAndConditionsChallenge(
                                version = response.challenge?.version!!,
                                termsText = response.challenge?.text,
                                reference = response.reference,
                            )
                        } else {
                            LoginAuthenticationResult.FailedAttempt()
                        }
                    }
                    ChallengeName.STRONG_AUTH -> {
                        // Strong authentication requires exactly two security questions
                        val questions = response.challenge?.questions
                        // For example, a list of one or three questions gives a FailedAttempt.
                        // With two questions, index 0 fills the first question's id and text and
                        // index 1 fills the second's.
                        if (questions != null && questions.size == 2) {
                            LoginAuthenticationResult.StrongAuthenticationChallenge(
                                firstQuestionId = questions[0].id,
                                firstQuestionText = questions[0].text,
                                secondQuestionId = questions[1].id,
                                secondQuestionText = questions[1].text,
                                reference = response.reference,
                            )
                        } else {
                            LoginAuthenticationResult.FailedAttempt()
                        }
                    }
                    ChallengeName.ANNUAL_VERIFICATION -> {
                        // Unlike the other challenge types, nothing here is checked: challenge
                        // fields are copied as they stand. occupations and industries stay null
                        // when absent; otherwise each entry becomes an Occupation or Industry
                        // holding its id and name.
                        LoginAuthenticationResult.AnnualVerificationRequired(
                            firstName = challenge.firstName,
                            lastName = challenge.lastName,
                            dateOfBirth = challenge.dateOfBirth,
                            occupation = challenge.occupation,
                            pep = challenge.pep,
                            address = challenge.address,
                            email = challenge.email,
                            telephone = challenge.telephone,
                            reference = response.reference,
                            industry = challenge.industry,
                            occupationId = challenge.occupationId,
                            industryId = challenge.industryId,
                            invalidOccupationOrIndustry = challenge.invalidOccupationOrIndustry,
                            occupations = challenge.occupations?.map {
                                LoginAuthenticationResult.Occupation(
                                    id = it.id,
                                    name = it.name,
                                )
                            },
                            industries = challenge.industries?.map {
                                LoginAuthenticationResult.Industry(
                                    id = it.id,
                                    name = it.name,
                                )
                            },
                        )
                    }
                    ChallengeName.FIT_FOR_PLAY_CHALLENGE -> {
                        // Comparing with true treats both false and null as no confirmation
                        // needed, so only an explicit true produces a FitForPlayChallenge carrying
                        // the response reference.
                        if (challenge.playerFitForPlayConfirmationRequired == true) {
                            LoginAuthenticationResult.FitForPlayChallenge(response.reference)
                        } else {
                            LoginAuthenticationResult.FailedAttempt()
                        }
                    }
                    else -> LoginAuthenticationResult.FailedAttempt()
                }
            }
            else -> LoginAuthenticationResult.FailedAttempt()
        }
    }
}
