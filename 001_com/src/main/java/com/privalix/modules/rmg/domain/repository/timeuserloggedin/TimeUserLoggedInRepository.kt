package com.privalix.modules.rmg.domain.repository.timeuserloggedin

/**
 * When the user last logged in, in milliseconds since the epoch; 0 before any login.
 */
interface TimeUserLoggedInRepository {
    var timeUserLoggedIn: Long
}
