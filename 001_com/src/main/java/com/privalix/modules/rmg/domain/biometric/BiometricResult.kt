/*
 * Lists the outcomes a biometric scan can post. Only Success carries the saved password, and only
 * Cancelled and Other keep the raw error code.
 */
package com.privalix.modules.rmg.domain.biometric

sealed class BiometricResult {
    object Failed: BiometricResult()
    data class Success(val password: String): BiometricResult()
    data class Cancelled(val errorCode: Int, val errorMessage: String): BiometricResult()
    data class Timeout(val errorMessage: String): BiometricResult()
    data class SoftLockout(val errorMessage: String): BiometricResult()
    data class PermanentLockout(val errorMessage: String): BiometricResult()
    data class Other(val errorCode: Int, val errorMessage: String): BiometricResult()
}
