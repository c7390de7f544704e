/*
 * Either an error with a code and message, or a success carrying a password string.
 */
package com.privalix.androidnativermg.ui.fragment.login.biometric

sealed class BiometricResult {

    data class Error(val code: Int, val message: String) : BiometricResult()

    data class Success(val password: String) : BiometricResult()
}
