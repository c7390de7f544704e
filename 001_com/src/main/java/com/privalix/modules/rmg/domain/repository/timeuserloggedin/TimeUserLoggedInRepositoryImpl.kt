/*
 * Kept in memory only, so it is 0 after every restart.
 */
package com.privalix.modules.rmg.domain.repository.timeuserloggedin

class TimeUserLoggedInRepositoryImpl : TimeUserLoggedInRepository {
    override var timeUserLoggedIn: Long = 0L
}
