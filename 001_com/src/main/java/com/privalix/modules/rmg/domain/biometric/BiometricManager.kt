/*
 * Its three authentication callbacks match the methods of BiometricPrompt's callback, and
 * getBiometricResult exposes results as LiveData; the other three check or store a credential per
 * alias, or remove it.
 */
package com.privalix.modules.rmg.domain.biometric

import androidx.biometric.BiometricPrompt
import androidx.lifecycle.LiveData

/**
 * Takes the biometric prompt's outcome and keeps the credential it unlocks.
 */
interface BiometricManager {
    fun getBiometricResult(): LiveData<BiometricResult>

    fun onAuthenticationError(errorCode: Int, errString: CharSequence)

    fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult)

    fun onAuthenticationFailed()

    fun isUserBiometricAuthEnabled(alias: String): Boolean

    fun storeBiometricAuth(alias: String, password: String)

    fun removeBiometricAuth()
}
