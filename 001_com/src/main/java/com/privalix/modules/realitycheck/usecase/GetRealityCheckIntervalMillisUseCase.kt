package com.privalix.modules.realitycheck.usecase

import com.privalix.modules.realitycheck.data.model.response.amountwagered.AmountWageredResponse
import java.util.concurrent.TimeUnit

/**
 * Gives the delay until the next reality check: what is left of the current interval of the
 * session, e.g. an interval of 60 minutes after 25 minutes played gives 35 minutes.
 */
class GetRealityCheckIntervalMillisUseCase {

    /**
     * @param defaultMillis The delay used when there is no wager data or no interval
     * @param amountWagered The last reality check data, holding the interval and session time
     * @return The delay in milliseconds
     */
    operator fun invoke(defaultMillis: Long, amountWagered: AmountWageredResponse?): Long {
        val intervalMillis = TimeUnit.MINUTES.toMillis(amountWagered?.realityCheckIntervalInMinutes ?: 0)
        if (amountWagered == null || intervalMillis <= 0) return defaultMillis
        val sessionMillis = amountWagered.sessionTimeSeconds?.let { TimeUnit.SECONDS.toMillis(it.toLong()) }
            ?: TimeUnit.MINUTES.toMillis(amountWagered.sessionTimeMinutes)
        return intervalMillis - sessionMillis % intervalMillis
    }
}
