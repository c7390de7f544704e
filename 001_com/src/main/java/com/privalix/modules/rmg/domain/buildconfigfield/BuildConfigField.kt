package com.privalix.modules.rmg.domain.buildconfigfield

/**
 * The app's build settings that the web view models read. URLs are relative to the base URL.
 */
interface BuildConfigField {
    val isReLogUponRelaunchRequired: Boolean
    val urlTermsAndConditions: String
    val urlAccountHistory: String
    val urlLogout: String
    val urlLaunchGame: String
    val isNativeLogin: Boolean
    val ignoreAllErrors: Boolean
    val isErrorHandlingInGameRequired: Boolean
}
