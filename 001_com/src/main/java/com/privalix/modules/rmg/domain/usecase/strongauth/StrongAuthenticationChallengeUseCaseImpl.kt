/*
 * Sends the answers to two security questions and turns the server reply into a
 * LoginAuthenticationResult. invoke builds the request and calls postSecurityQuestions with the
 * webKey and reference. Transport outcomes map straight to results, while a successful body goes
 * to handleSuccessfulResponse, which branches on status. An outstanding challenge is then split by
 * challenge name in handleOutstandingChallenge, and the response reference is copied into each
 * challenge result. The class keeps no state beyond apiService, and unknown or malformed replies
 * end as FailedAttempt with default arguments.
 */
package com.privalix.modules.rmg.domain.usecase.strongauth

import com.privalix.modules.api.model.server.request.newloginapi.Answer
import com.privalix.modules.api.model.server.request.newloginapi.SecurityQuestionsRequest
import com.privalix.modules.api.model.server.response.newloginapi.ChallengeName
import com.privalix.modules.api.model.server.response.newloginapi.LoginResponseNew
import com.privalix.modules.api.model.server.response.newloginapi.Status
import com.privalix.modules.api.service.ApiService
import com.privalix.modules.network.helper.ResultWrapper
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

class StrongAuthenticationChallengeUseCaseImpl(
    private val apiService: ApiService
) : StrongAuthenticationChallengeUseCase {

    companion object {
        /**
         * The two answer parameters of invoke and the size check in handleOutstandingChallenge
         * both assume exactly two questions, so a challenge listing one or three questions fails.
         */
        const val STRONG_AUTH_QUESTIONS_SIZE = 2
    }

    override suspend fun invoke(
        firstAnswerId: Int,
        firstAnswerText: String?,
        secondAnswerId: Int,
        secondAnswerText: String?,
        reference: String?,
        webKey: String?,
    ): LoginAuthenticationResult {

        // Ids and texts are paired by position, and null answer texts are passed through unchanged
        // with no blank check here.
        val answer1 = Answer(id = firstAnswerId, answer = firstAnswerText)
        val answer2 = Answer(id = secondAnswerId, answer = secondAnswerText)
        val securityQuestions = SecurityQuestionsRequest(arrayListOf(answer1, answer2))

        // The when has no else branch, so it covers exactly NetworkError, GenericError and
        // Success. A GenericError keeps its code and takes its message from the error description,
        // which is null when no error body came back.
        return when (
            val response = apiService.postSecurityQuestions(
                securityQuestions = securityQuestions,
                webKey = webKey,
                reference = reference
            )
        ) {
            is ResultWrapper.NetworkError -> LoginAuthenticationResult.NetworkError

            is ResultWrapper.GenericError -> LoginAuthenticationResult.GenericError(
                code = response.code,
                message = response.error?.errorDescription
            )

            is ResultWrapper.Success -> {
                handleSuccessfulResponse(response.value)
            }
        }
    }

    private fun handleSuccessfulResponse(response: LoginResponseNew): LoginAuthenticationResult {
        // A null or unlisted status falls to the else branch and gives FailedAttempt with its
        // default arguments.
        return when (response.status) {
            // Every field is null-tolerant. If data or sessionId is missing, sessionId stays null.
            Status.SUCCESS -> LoginAuthenticationResult.Success(
                playerGuid = (response.data?.player?.playerGuid),
                playerId = response.data?.player?.playerId,
                alias = response.data?.player?.alias,
                email = response.data?.player?.email,
                apiToken = response.data?.token,
                sessionId = response.data?.sessionId?.toString(),
                lastLogin = response.data?.lastLogin,
                deviceRef = response.data?.deviceRef,
                firstName = response.data?.player?.firstName,
                lastName = response.data?.player?.lastName
            )
            Status.OUTSTANDING_CHALLENGE -> {
                handleOutstandingChallenge(response)
            }
            // A server-side rejection keeps the error code and message, and both become null if
            // the error object is missing.
            Status.FAILURE -> LoginAuthenticationResult.FailedAttempt(
                code = response.error?.code,
                message = response.error?.message
            )
            else -> LoginAuthenticationResult.FailedAttempt()
        }
    }

    private fun handleOutstandingChallenge(response: LoginResponseNew): LoginAuthenticationResult {
        // A missing challenge or challenge name gives null, which matches no branch and ends as
        // FailedAttempt.
        return when (response.challenge?.name) {
            ChallengeName.STRONG_AUTH -> {
                val questions = response.challenge?.questions
                // With the safe call, a null question list compares null with 2 and fails too.
                // Past this check questions is smart-cast to non-null and holds two entries, so
                // both indices below exist. For example, three questions give size 3, not 2, and
                // end as FailedAttempt.
                if (questions?.size != STRONG_AUTH_QUESTIONS_SIZE) {
                    LoginAuthenticationResult.FailedAttempt()
                } else {
                    LoginAuthenticationResult.StrongAuthenticationChallenge(
                        firstQuestionId = questions[0].id,
                        firstQuestionText = questions[0].text,
                        secondQuestionId = questions[1].id,
                        secondQuestionText = questions[1].text,
                        reference = response.reference
                    )
                }
            }
            // The two-factor and trusted-device challenges carry only the reference forward.
            ChallengeName.TWO_FACTOR_TOKEN_AUTH -> {
                LoginAuthenticationResult.TwoFactorAuthenticationChallenge(response.reference)
            }
            ChallengeName.TRUSTED_DEVICE_TOKEN_AUTH -> {
                LoginAuthenticationResult.TrustedDeviceTokenAuthenticationChallenge(
                    reference = response.reference
                )
            }
            ChallengeName.TERMS_AND_CONDITIONS -> {
                // A version is mandatory here. Without it the challenge is treated as failed. The
                // challenge text is passed on as the terms text.
                response.challenge?.version?.let {
                    LoginAuthenticationResult.TermsAndConditionsChallenge(
                        version = it,
                        termsText = response.challenge?.text,
                        reference = response.reference
                    )
                } ?: LoginAuthenticationResult.FailedAttempt()
            }
            ChallengeName.ANNUAL_VERIFICATION -> {
                // with takes a nullable receiver, so a null challenge still yields
                // AnnualVerificationRequired, with every field null except reference. The
                // occupation and industry lists are mapped item by item into result types.
                with(response.challenge) {
                    LoginAuthenticationResult.AnnualVerificationRequired(
                        firstName = this?.firstName,
                        lastName = this?.lastName,
                        dateOfBirth = this?.dateOfBirth,
                        occupation = this?.occupation,
                        pep = this?.pep,
                        address = this?.address,
                        email = this?.email,
                        telephone = this?.telephone,
                        reference = response.reference,
                        industry = this?.industry,
                        occupationId = this?.occupationId,
                        industryId = this?.industryId,
                        invalidOccupationOrIndustry = this?.invalidOccupationOrIndustry,
                        occupations = this?.occupations?.map { occupation ->
                            LoginAuthenticationResult.Occupation(occupation.id, occupation.name)
                        },
                        industries = this?.industries?.map { industry ->
                            LoginAuthenticationResult.Industry(industry.id, industry.name)
                        }
                    )
                }
            }
            ChallengeName.FIT_FOR_PLAY_CHALLENGE -> {
                // The flag is a nullable Boolean, so only true passes; false or null gives
                // FailedAttempt.
                if (response.challenge?.playerFitForPlayConfirmationRequired == true) {
                    LoginAuthenticationResult.FitForPlayChallenge(
                        reference = response.reference
                    )
                } else {
                    LoginAuthenticationResult.FailedAttempt()
                }
            }

            else -> LoginAuthenticationResult.FailedAttempt()
        }
    }
}
