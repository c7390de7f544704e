/*
 * Checks the delay before the next reality check: the interval minus the session time already
 * played, or the given default when there is no response or the interval is zero.
 */
package com.privalix.modules.realitycheck.usecase

import com.privalix.modules.realitycheck.data.model.response.amountwagered.AmountWageredResponse
import org.junit.Assert.assertEquals
import org.junit.Test

class GetRealityCheckIntervalMillisUseCaseTest {
    private val useCase = GetRealityCheckIntervalMillisUseCase()

    @Test
    fun delayIsWhatIsLeftOfTheIntervalAfterTheSessionTime() {
        // A 60-minute interval with 85 minutes played leaves 60 - 25 = 35 minutes; a
        // sessionTimeSeconds of 1530, which is 25.5 minutes, leaves 34.5 minutes.
        assertEquals(35 * 60_000L, useCase(90_000, AmountWageredResponse(60, 10.0, sessionTimeMinutes = 85)))
        assertEquals(34 * 60_000L + 30_000, useCase(90_000, AmountWageredResponse(60, 10.0, 25, sessionTimeSeconds = 1530)))
    }

    @Test
    fun withoutDataOrIntervalTheDefaultIsUsed() {
        assertEquals(90_000L, useCase(90_000, null))
        assertEquals(90_000L, useCase(90_000, AmountWageredResponse(0, 10.0, 25)))
    }
}
