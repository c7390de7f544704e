/*
 * Sends the player's acceptance of a terms version to the API and turns the reply into a
 * LoginAuthenticationResult. invoke wraps the version in a request and posts it with the optional
 * web key and reference. Network and generic errors map straight to matching results, and a
 * successful reply goes to handleSuccessfulResponse. That method branches on the login status and
 * hands outstanding challenges to handleOutstandingChallenge, which chooses the next step by
 * challenge name. The class holds no state besides the injected ApiService.
 */
package com.privalix.modules.rmg.domain.usecase.termsandconditions

import com.privalix.modules.api.model.server.request.terms.TermsConditionsRequest
import com.privalix.modules.api.model.server.response.newloginapi.ChallengeName
import com.privalix.modules.api.model.server.response.newloginapi.LoginResponseNew
import com.privalix.modules.api.model.server.response.newloginapi.Status
import com.privalix.modules.api.service.ApiService
import com.privalix.modules.network.helper.ResultWrapper
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

class TermsAndConditionsChallengeUseCaseImpl(private val apiService: ApiService) : TermsAndConditionsChallengeUseCase {

    /**
     * reference and webKey are passed to the API call unchanged, including when they are null.
     */
    override suspend fun invoke(
        termsVersion: Int,
        reference: String?,
        webKey: String?
    ): LoginAuthenticationResult {
        val termsConditionsRequest = TermsConditionsRequest(termsVersion)
        // A GenericError keeps its code and the error description, which is null when the reply
        // has no error object.
        return when (val response = apiService.postTermsAndConditions(
            termsConditionsRequest = termsConditionsRequest,
            webKey = webKey,
            reference = reference
        )) {
            is ResultWrapper.NetworkError -> LoginAuthenticationResult.NetworkError
            is ResultWrapper.GenericError -> LoginAuthenticationResult.GenericError(
                response.code,
                response.error?.errorDescription
            )
            is ResultWrapper.Success -> handleSuccessfulResponse(response.value)
        }
    }

    private fun handleSuccessfulResponse(response: LoginResponseNew): LoginAuthenticationResult =
        when (response.status) {
            // Every player field is read through safe calls, so a SUCCESS reply without data or
            // player still gives a Success, with null fields instead of an exception; sessionId is
            // converted to a string.
            Status.SUCCESS -> LoginAuthenticationResult.Success(
                response.data?.player?.playerGuid,
                response.data?.player?.playerId,
                response.data?.player?.alias,
                response.data?.player?.email,
                apiToken = response.data?.token,
                sessionId = response.data?.sessionId?.toString(),
                lastLogin = response.data?.lastLogin,
                deviceRef = response.data?.deviceRef,
                firstName = response.data?.player?.firstName,
                lastName = response.data?.player?.lastName
            )
            Status.OUTSTANDING_CHALLENGE -> handleOutstandingChallenge(response)
            // FAILURE carries the server's error code and message; any other status, null
            // included, gives a FailedAttempt with default arguments.
            Status.FAILURE -> LoginAuthenticationResult.FailedAttempt(
                code = response.error?.code,
                message = response.error?.message
            )
            else -> LoginAuthenticationResult.FailedAttempt()
        }

    /**
     * Each challenge result that needs one takes response.reference from the reply, not from the
     * challenge object.
     */
    private fun handleOutstandingChallenge(response: LoginResponseNew): LoginAuthenticationResult {
        val newChallenge = response.challenge
        return when (newChallenge?.name) {
            // A terms challenge that comes back after the terms were just posted counts as a
            // failed attempt carrying the reply's error.
            ChallengeName.TERMS_AND_CONDITIONS -> LoginAuthenticationResult.FailedAttempt(
                code = response.error?.code,
                message = response.error?.message
            )
            ChallengeName.STRONG_AUTH -> {
                // Exactly two questions are needed: a list of size 2 maps to both ids and texts,
                // while size 1 or 3, or a null list, gives FailedAttempt. The return inside let
                // leaves the whole function.
                response.challenge?.questions?.let { questions ->
                    return if (questions.size == 2) {
                        LoginAuthenticationResult.StrongAuthenticationChallenge(
                            questions[0].id,
                            questions[0].text,
                            questions[1].id,
                            questions[1].text,
                            response.reference,
                        )
                    } else {
                        LoginAuthenticationResult.FailedAttempt()
                    }
                } ?: LoginAuthenticationResult.FailedAttempt()
            }
            ChallengeName.TWO_FACTOR_TOKEN_AUTH -> {
                LoginAuthenticationResult.TwoFactorAuthenticationChallenge(response.reference)
            }
            ChallengeName.TRUSTED_DEVICE_TOKEN_AUTH -> {
                LoginAuthenticationResult.TrustedDeviceTokenAuthenticationChallenge(response.reference)
            }
            // The challenge's personal details are copied across; the occupation and industry
            // lists map to id and name pairs, and a null list stays null.
            ChallengeName.ANNUAL_VERIFICATION -> LoginAuthenticationResult.AnnualVerificationRequired(
                firstName = newChallenge?.firstName,
                lastName = newChallenge?.lastName,
                dateOfBirth = newChallenge?.dateOfBirth,
                occupation = newChallenge?.occupation,
                pep = newChallenge?.pep,
                address = newChallenge?.address,
                email = newChallenge?.email,
                telephone = newChallenge?.telephone,
                reference = response.reference,
                industry = newChallenge?.industry,
                occupationId = newChallenge?.occupationId,
                industryId = newChallenge?.industryId,
                invalidOccupationOrIndustry = newChallenge?.invalidOccupationOrIndustry,
                occupations = newChallenge?.occupations?.map {
                    LoginAuthenticationResult.Occupation(it.id, it.name)
                },
                industries = newChallenge?.industries?.map {
                    LoginAuthenticationResult.Industry(it.id, it.name)
                },
            )
            ChallengeName.FIT_FOR_PLAY_CHALLENGE -> {
                // Only an explicit true starts the fit-for-play step; false or null gives
                // FailedAttempt.
                if (response.challenge?.playerFitForPlayConfirmationRequired == true) {
                    LoginAuthenticationResult.FitForPlayChallenge(response.reference)
                } else LoginAuthenticationResult.FailedAttempt()
            }
            else -> LoginAuthenticationResult.FailedAttempt()
        }
    }

}
