/*
 * Decides whether a stored token and player id still form a live session by calling the
 * session-check endpoint, and maps only a Success wrapper to LoggedIn.
 */
package com.privalix.modules.rmg.domain.usecase.session

import com.privalix.modules.api.service.ApiService
import com.privalix.modules.network.helper.ResultWrapper
import com.privalix.modules.rmg.domain.usecase.result.SessionCheckResult

class SessionCheckUseCaseImpl(private val apiService: ApiService) : SessionCheckUseCase {
    override suspend operator fun invoke(apiToken: String?, apiPlayer: String?): SessionCheckResult {
        // Blank counts as missing, so a token of "  " returns Unlogged without any network call.
        if (apiToken.isNullOrBlank() || apiPlayer.isNullOrBlank()) {
            return SessionCheckResult.Unlogged
        }
        val wrappedSessionCheckResponse = apiService.getSessionCheck(apiToken, apiPlayer)

        // Network and server errors both end as Unlogged, the same as a rejected session.
        return when (wrappedSessionCheckResponse) {
            is ResultWrapper.Success -> SessionCheckResult.LoggedIn
            else -> SessionCheckResult.Unlogged
        }
    }
}
