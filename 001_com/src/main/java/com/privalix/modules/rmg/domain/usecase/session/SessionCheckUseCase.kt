/*
 * Suspending session check with nullable API token and player; gives a SessionCheckResult.
 */
package com.privalix.modules.rmg.domain.usecase.session

import com.privalix.modules.rmg.domain.usecase.result.SessionCheckResult

interface SessionCheckUseCase {
    suspend operator fun invoke(apiToken: String?, apiPlayer: String?): SessionCheckResult
}
