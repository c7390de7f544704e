/*
 * Two-state outcome of a session check: logged in or unlogged.
 */
package com.privalix.modules.rmg.domain.usecase.result

sealed class SessionCheckResult {
    object LoggedIn : SessionCheckResult()
    object Unlogged : SessionCheckResult()
}
