/*
 * Holds the three required arguments of the terms screen and converts them to and from a Bundle
 * and a SavedStateHandle. Both directions use the same keys: "reference",
 * "terms_and_conditions_version" and "should_auth_with_biometrics". Reading fails with
 * IllegalArgumentException when a key is absent or when a value that must be non-null is null.
 * There are no defaults. The to* methods and the from* factories must agree on every key, because
 * renaming a key on only one side makes the arguments unreadable.
 */
package air.com.gan.orc.real.ui.fragment.termsandconditions

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class AcceptTermsAndConditionsFragmentArgs(
  val reference: String,
  val termsAndConditionsVersion: Int,
  val shouldAuthWithBiometrics: Boolean
) : NavArgs {
  /**
   * Round trip example: Args("abc", 3, true).toBundle() passed to fromBundle gives back an equal
   * data class.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("reference", this.reference)
    result.putInt("terms_and_conditions_version", this.termsAndConditionsVersion)
    result.putBoolean("should_auth_with_biometrics", this.shouldAuthWithBiometrics)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("reference", this.reference)
    result.set("terms_and_conditions_version", this.termsAndConditionsVersion)
    result.set("should_auth_with_biometrics", this.shouldAuthWithBiometrics)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AcceptTermsAndConditionsFragmentArgs {
      // The class loader is set on the bundle before any value is read from it.
      bundle.classLoader = AcceptTermsAndConditionsFragmentArgs::class.java.classLoader
      val __reference : String?
      if (bundle.containsKey("reference")) {
        __reference = bundle.getString("reference")
        // A null reference is refused even though the key is present, since the property is a
        // non-null String.
        if (__reference == null) {
          throw IllegalArgumentException("Argument \"reference\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"reference\" is missing and does not have an android:defaultValue")
      }
      val __termsAndConditionsVersion : Int
      // Bundle.getInt returns 0 for an absent key, so containsKey is what tells a missing version
      // apart from a real 0.
      if (bundle.containsKey("terms_and_conditions_version")) {
        __termsAndConditionsVersion = bundle.getInt("terms_and_conditions_version")
      } else {
        throw IllegalArgumentException("Required argument \"terms_and_conditions_version\" is missing and does not have an android:defaultValue")
      }
      val __shouldAuthWithBiometrics : Boolean
      if (bundle.containsKey("should_auth_with_biometrics")) {
        // Same reasoning as for the version: getBoolean would silently return false for an absent
        // key.
        __shouldAuthWithBiometrics = bundle.getBoolean("should_auth_with_biometrics")
      } else {
        throw IllegalArgumentException("Required argument \"should_auth_with_biometrics\" is missing and does not have an android:defaultValue")
      }
      // Argument order matches the constructor: reference, then version, then the biometric flag.
      return AcceptTermsAndConditionsFragmentArgs(__reference, __termsAndConditionsVersion,
          __shouldAuthWithBiometrics)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AcceptTermsAndConditionsFragmentArgs {
      val __reference : String?
      if (savedStateHandle.contains("reference")) {
        // The saved state handle can hold an explicit null under a present key, so a null check
        // follows the contains check.
        __reference = savedStateHandle["reference"]
        if (__reference == null) {
          throw IllegalArgumentException("Argument \"reference\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"reference\" is missing and does not have an android:defaultValue")
      }
      val __termsAndConditionsVersion : Int?
      if (savedStateHandle.contains("terms_and_conditions_version")) {
        __termsAndConditionsVersion = savedStateHandle["terms_and_conditions_version"]
        // Unlike the Bundle path, a primitive value read from the handle can be null, so this path
        // checks the version and the flag for null as well.
        if (__termsAndConditionsVersion == null) {
          throw IllegalArgumentException("Argument \"terms_and_conditions_version\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"terms_and_conditions_version\" is missing and does not have an android:defaultValue")
      }
      val __shouldAuthWithBiometrics : Boolean?
      if (savedStateHandle.contains("should_auth_with_biometrics")) {
        __shouldAuthWithBiometrics = savedStateHandle["should_auth_with_biometrics"]
        if (__shouldAuthWithBiometrics == null) {
          throw IllegalArgumentException("Argument \"should_auth_with_biometrics\" of type boolean does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"should_auth_with_biometrics\" is missing and does not have an android:defaultValue")
      }
      return AcceptTermsAndConditionsFragmentArgs(__reference, __termsAndConditionsVersion,
          __shouldAuthWithBiometrics)
    }
  }
}
