package com.privalix.androidnativermg.domain

/**
 * The app's own build settings.
 */
interface BuildConfigField {
    val appVersionName: String
    val appVersionCode: Int
    val isRequestPermission: Boolean
    val urlLaunchGame: String
}
