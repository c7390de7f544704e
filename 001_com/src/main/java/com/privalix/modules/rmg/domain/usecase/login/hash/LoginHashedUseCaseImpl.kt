/*
 * Builds the proof for a hashed login and maps the server reply to a LoginAuthenticationResult.
 * invoke hashes the password and salt with the scheme named by passwordHashType. It then applies
 * SHA-512 to that hash plus the nonce and posts the result with reference and webKey. Replies are
 * dispatched first on status and then on challenge name. A challenge that lacks its required
 * fields becomes FailedAttempt.
 */
package com.privalix.modules.rmg.domain.usecase.login.hash

import com.privalix.modules.api.model.server.response.newloginapi.ChallengeName
import com.privalix.modules.api.model.server.response.newloginapi.LoginResponseNew
import com.privalix.modules.api.model.server.response.newloginapi.PasswordHashType
import com.privalix.modules.api.model.server.response.newloginapi.Status
import com.privalix.modules.api.service.ApiService
import com.privalix.modules.network.helper.ResultWrapper
import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

class LoginHashedUseCaseImpl(
    private val digest: Digest, private val apiService: ApiService
) : LoginHashedUseCase {

    override suspend fun invoke(
        password: String,
        salt: String,
        nonce: String,
        passwordHashType: String,
        reference: String,
        webKey: String
    ): LoginAuthenticationResult {

        var hashedPassword = ""

        try {
            // valueOf throws for any string that is not an exact constant name, such as
            // "hash_512". That error, or a PBKDF2 failure, reaches the catch and returns
            // FailedAttempt before any request is sent.
            when (PasswordHashType.valueOf(passwordHashType)) {
                PasswordHashType.HASH_512 -> {
                    hashedPassword = digest.sha512(password + salt)
                }
                PasswordHashType.LEGACY -> {
                    hashedPassword = digest.sha1(password + salt)
                }
                PasswordHashType.CDI_MIGRATED -> {
                    // Password and salt are passed separately here because pbkdf2 decodes the salt
                    // from Base64.
                    hashedPassword = digest.pbkdf2(password, salt)
                }
                PasswordHashType.MD5 -> {
                    hashedPassword = digest.md5(password + salt)
                }
            }
        } catch (e: Exception) {
            return LoginAuthenticationResult.FailedAttempt()
        }

        // The nonce goes into the proof, so the same password gives a different proof for each
        // nonce. Only the proof is sent, never the password or its hash.
        val hashProof = digest.sha512(hashedPassword + nonce)

        // The when covers all three ResultWrapper cases, so every path returns here.
        when (val result = apiService.postLoginHashedAuthNew(reference, webKey, hashProof)) {
            is ResultWrapper.Success -> {
                return handleSuccessfulResponse(result.value)
            }
            is ResultWrapper.GenericError -> {
                return LoginAuthenticationResult.GenericError(
                    result.code, result.error?.errorDescription
                )
            }
            is ResultWrapper.NetworkError -> {
                return LoginAuthenticationResult.NetworkError
            }
        }
    }

    /**
     * A Success wrapper can still carry a failed login. Only Status.SUCCESS yields Success, with
     * every field nullable and sessionId turned into a string.
     */
    private fun handleSuccessfulResponse(response: LoginResponseNew): LoginAuthenticationResult {
        return when (response.status) {
            Status.SUCCESS -> {
                LoginAuthenticationResult.Success(
                    response.data?.player?.playerGuid,
                    response.data?.player?.playerId,
                    response.data?.player?.alias,
                    response.data?.player?.email,
                    response.data?.token,
                    response.data?.sessionId?.toString(),
                    response.data?.lastLogin,
                    response.data?.deviceRef,
                    response.data?.player?.firstName,
                    response.data?.player?.lastName
                )
            }
            Status.OUTSTANDING_CHALLENGE -> handleOutstandingChallenge(response)
            Status.FAILURE -> {
                LoginAuthenticationResult.FailedAttempt(
                    response.error?.code,
                    response.error?.message,
                    response.error?.reasons?.map { it.reason to it.flaggedReasonId })
            }
            else -> {
                // Any other status gives FailedAttempt with no code, message or reasons.
                LoginAuthenticationResult.FailedAttempt()
            }
        }
    }

    /**
     * Each challenge result carries response.reference for the follow-up call. An unlisted or
     * missing challenge name gives FailedAttempt.
     */
    private fun handleOutstandingChallenge(response: LoginResponseNew): LoginAuthenticationResult {
        return when (response.challenge?.name) {
            ChallengeName.TWO_FACTOR_TOKEN_AUTH -> {
                LoginAuthenticationResult.TwoFactorAuthenticationChallenge(
                    response.reference
                )
            }
            ChallengeName.TRUSTED_DEVICE_TOKEN_AUTH -> {
                LoginAuthenticationResult.TrustedDeviceTokenAuthenticationChallenge(
                    response.reference
                )
            }
            ChallengeName.TERMS_AND_CONDITIONS -> {
                // A null version falls through the elvis to FailedAttempt. The text may be null.
                response.challenge?.version?.let {
                    LoginAuthenticationResult.TermsAndConditionsChallenge(
                        it, response.challenge?.text, response.reference
                    )
                } ?: LoginAuthenticationResult.FailedAttempt()
            }
            ChallengeName.STRONG_AUTH -> {
                // Exactly two questions are needed. One or three questions, or a null list, end in
                // FailedAttempt.
                response.challenge?.questions?.let { questions ->
                    if (questions.size == 2) {
                        LoginAuthenticationResult.StrongAuthenticationChallenge(
                            questions[0].id,
                            questions[0].text,
                            questions[1].id,
                            questions[1].text,
                            response.reference
                        )
                    } else null
                } ?: LoginAuthenticationResult.FailedAttempt()
            }
            ChallengeName.ANNUAL_VERIFICATION -> {
                // Nothing here is required: values pass through as they are, and null lists stay
                // null.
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
                    occupations = response.challenge?.occupations?.map {
                        LoginAuthenticationResult.Occupation(it.id, it.name)
                    },
                    industries = response.challenge?.industries?.map {
                        LoginAuthenticationResult.Industry(it.id, it.name)
                    }
                )
            }
            ChallengeName.FIT_FOR_PLAY_CHALLENGE -> {
                // Both false and null count as not required.
                if (response.challenge?.playerFitForPlayConfirmationRequired == true) {
                    LoginAuthenticationResult.FitForPlayChallenge(response.reference)
                } else {
                    LoginAuthenticationResult.FailedAttempt()
                }
            }
            else -> {
                LoginAuthenticationResult.FailedAttempt()
            }
        }
    }
}
