/*
 * Suspending step that sends two answers, each an id with optional text, plus the login reference
 * and web key.
 */
package com.privalix.modules.rmg.domain.usecase.strongauth

import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

interface StrongAuthenticationChallengeUseCase {
    suspend operator fun invoke(
        firstAnswerId: Int,
        firstAnswerText: String?,
        secondAnswerId: Int,
        secondAnswerText: String?,
        reference: String?,
        webKey: String?,
    ): LoginAuthenticationResult
}
