/*
 * Error loading state holding the failure and its follow-up action, defaulting to Home.
 */
package com.privalix.modules.common.view.loading

data class Error(
    val throwable: Throwable,
    val errorAction: OnErrorAction = OnErrorAction.Home
) : LoadingState()
