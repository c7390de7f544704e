/*
 * Returns the stored login time in milliseconds; 0 means SetTimeUserLoggedInUseCase has not been
 * called in this run.
 */
package com.privalix.modules.rmg.domain.usecase.timeuserloggedin

import com.privalix.modules.rmg.domain.repository.timeuserloggedin.TimeUserLoggedInRepository

class GetTimeUserLoggedInUseCase(private val timeUserLoggedInRepository: TimeUserLoggedInRepository) {
    operator fun invoke(): Long = timeUserLoggedInRepository.timeUserLoggedIn
}
