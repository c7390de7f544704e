/*
 * Stores the login time; callers pass epoch milliseconds, as the repository's contract states, and
 * each call overwrites the last.
 */
package com.privalix.modules.rmg.domain.usecase.timeuserloggedin

import com.privalix.modules.rmg.domain.repository.timeuserloggedin.TimeUserLoggedInRepository

class SetTimeUserLoggedInUseCase(private val timeUserLoggedInRepository: TimeUserLoggedInRepository) {
    operator fun invoke(timeMillis: Long) {
        timeUserLoggedInRepository.timeUserLoggedIn = timeMillis
    }
}
