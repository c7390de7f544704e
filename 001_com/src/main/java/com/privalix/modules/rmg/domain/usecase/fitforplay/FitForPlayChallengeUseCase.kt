/*
 * Suspending step taking the fit-for-play flag, reference and web key; gives a
 * LoginAuthenticationResult.
 */
package com.privalix.modules.rmg.domain.usecase.fitforplay

import com.privalix.modules.rmg.domain.usecase.result.LoginAuthenticationResult

interface FitForPlayChallengeUseCase {
    suspend operator fun invoke(playerFitForPlay: Boolean, reference: String?, webKey: String?): LoginAuthenticationResult
}
