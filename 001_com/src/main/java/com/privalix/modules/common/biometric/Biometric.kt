/*
 * Wraps a fragment's BiometricPrompt that accepts only strong biometrics and passes its callbacks
 * on to BiometricManager. A caller checks canAuthenticate, builds prompt info with prompt(), then
 * hands it to authenticate. The outcome arrives later on the main thread, through the main
 * executor.
 */
package com.privalix.modules.common.biometric

import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.privalix.modules.common.R
import com.privalix.modules.rmg.domain.biometric.BiometricManager

/**
 * The fragment's biometric prompt; its outcome goes to biometricManager. Built in the fragment's
 * onCreate, as BiometricPrompt requires.
 */
class Biometric(private val fragment: Fragment, private val biometricManager: BiometricManager) {

    private val biometricPrompt = BiometricPrompt(
        fragment,
        ContextCompat.getMainExecutor(fragment.requireContext()),
        object : BiometricPrompt.AuthenticationCallback() {
            // This also reports the user pressing the negative button or cancelling; the error
            // code tells these cases apart.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                biometricManager.onAuthenticationError(errorCode, errString)
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                biometricManager.onAuthenticationSucceeded(result)
            }

            // A biometric was read but not recognised; the prompt stays open for another try.
            override fun onAuthenticationFailed() {
                biometricManager.onAuthenticationFailed()
            }
        }
    )

    /**
     * Only strong biometrics count, so a device with only weak ones, or with none enrolled, gives
     * false.
     */
    fun canAuthenticate(): Boolean {
        return androidx.biometric.BiometricManager.from(fragment.requireContext())
            .canAuthenticate(BIOMETRIC_STRONG) == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
    }

    /**
     * The negative button text is needed because device credentials aren't allowed; without it,
     * build throws.
     */
    fun prompt(): BiometricPrompt.PromptInfo? {
        return BiometricPrompt.PromptInfo.Builder()
            .setTitle(fragment.getString(R.string.biometric_prompt_title))
            .setNegativeButtonText(fragment.getString(R.string.biometric_prompt_negative_button))
            .setAllowedAuthenticators(BIOMETRIC_STRONG)
            .build()
    }

    fun authenticate(promptInfo: BiometricPrompt.PromptInfo?) {
        // A null info shows no prompt.
        promptInfo?.let { biometricPrompt.authenticate(it) }
    }
}
