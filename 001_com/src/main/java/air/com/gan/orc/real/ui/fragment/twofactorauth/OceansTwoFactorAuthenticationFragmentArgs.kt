/*
 * Holds the three navigation arguments of the two-factor screen and converts them to and from a
 * Bundle or a SavedStateHandle. Both writers and both readers use the same fixed keys, and the
 * third key is "should_auth_with_biometrics" rather than the property name, so any other code that
 * sets these arguments must use those exact strings. Every key is required when reading: a missing
 * key, or a null reference, throws IllegalArgumentException instead of falling back to a default.
 */
package air.com.gan.orc.real.ui.fragment.twofactorauth

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class OceansTwoFactorAuthenticationFragmentArgs(
    val reference: String,
    val shouldTrustDeviceAuth: Boolean,
    val shouldAuthWithBiometrics: Boolean
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        // Output from this method is read back by fromBundle because both use the same three keys.
        val result = Bundle()
        result.putString("reference", this.reference)
        result.putBoolean("shouldTrustDeviceAuth", this.shouldTrustDeviceAuth)
        result.putBoolean("should_auth_with_biometrics", this.shouldAuthWithBiometrics)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("reference", this.reference)
        result.set("shouldTrustDeviceAuth", this.shouldTrustDeviceAuth)
        result.set("should_auth_with_biometrics", this.shouldAuthWithBiometrics)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OceansTwoFactorAuthenticationFragmentArgs {
            // The class loader is set before any value is read, so the bundle's contents are
            // unpacked with this class's loader.
            bundle.classLoader = OceansTwoFactorAuthenticationFragmentArgs::class.java.classLoader
            val __reference : String?
            if (bundle.containsKey("reference")) {
                __reference = bundle.getString("reference")
                if (__reference == null) {
                    throw IllegalArgumentException("Argument \"reference\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"reference\" is missing and does not have an android:defaultValue")
            }
            val __shouldTrustDeviceAuth : Boolean
            // getBoolean returns false for an absent key, so without this check a missing flag
            // would quietly become false instead of throwing.
            if (bundle.containsKey("shouldTrustDeviceAuth")) {
                __shouldTrustDeviceAuth = bundle.getBoolean("shouldTrustDeviceAuth")
            } else {
                throw IllegalArgumentException("Required argument \"shouldTrustDeviceAuth\" is missing and does not have an android:defaultValue")
            }
            val __should_auth_with_biometrics : Boolean
            if (bundle.containsKey("should_auth_with_biometrics")) {
                __should_auth_with_biometrics = bundle.getBoolean("should_auth_with_biometrics")
            } else {
                throw IllegalArgumentException("Required argument \"should_auth_with_biometrics\" is missing and does not have an android:defaultValue")
            }
            return OceansTwoFactorAuthenticationFragmentArgs(__reference, __shouldTrustDeviceAuth, __should_auth_with_biometrics)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OceansTwoFactorAuthenticationFragmentArgs {
            val __reference : String?
            if (savedStateHandle.contains("reference")) {
                // The declared String? type decides what type the handle's value is read as.
                __reference = savedStateHandle["reference"]
                if (__reference == null) {
                    throw IllegalArgumentException("Argument \"reference\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"reference\" is missing and does not have an android:defaultValue")
            }
            val __shouldTrustDeviceAuth : Boolean?
            if (savedStateHandle.contains("shouldTrustDeviceAuth")) {
                // Unlike a Bundle boolean, a handle entry can hold null. For example,
                // "shouldTrustDeviceAuth" stored as null throws here instead of becoming false.
                __shouldTrustDeviceAuth = savedStateHandle["shouldTrustDeviceAuth"]
                if (__shouldTrustDeviceAuth == null) {
                    throw IllegalArgumentException("Argument \"shouldTrustDeviceAuth\" of type boolean does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"shouldTrustDeviceAuth\" is missing and does not have an android:defaultValue")
            }
            val __should_auth_with_biometrics : Boolean?
            if (savedStateHandle.contains("should_auth_with_biometrics")) {
                __should_auth_with_biometrics = savedStateHandle["should_auth_with_biometrics"]
                if (__should_auth_with_biometrics == null) {
                    throw IllegalArgumentException("Argument \"should_auth_with_biometrics\" of type boolean does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"should_auth_with_biometrics\" is missing and does not have an android:defaultValue")
            }
            // After the null checks the nullable locals are smart-cast to non-null, so they can
            // fill the non-null constructor parameters.
            return OceansTwoFactorAuthenticationFragmentArgs(__reference, __shouldTrustDeviceAuth,
                    __should_auth_with_biometrics)
        }
    }
}
