/*
 * Builds navigation actions leading out of the two-factor authentication screen, pairing each
 * destination's action ID with the argument Bundle it needs. Callers go through the companion
 * factory functions, which wrap their parameters in private NavDirections data classes. Each class
 * rebuilds its Bundle from its stored fields whenever arguments is read, so the keys written there
 * are what the destination screen reads.
 */
package air.com.gan.orc.real.ui.fragment.twofactorauth

import air.com.gan.orc.real.R
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.privalix.modules.common.event.Navigation
import java.io.Serializable

/**
 * The private constructor means this class is never instantiated, so only its companion functions
 * are used.
 */
class OceansTwoFactorAuthenticationFragmentDirections private constructor() {

    companion object {
        /**
         * These defaults match the data class defaults, so calling with no arguments gives the
         * same action as building the class directly.
         */
        fun actionTwoFactorAuthFragmentToWebNavigatorFragment(
            navigation: Navigation = Navigation.BASE_URL,
            redirectUrl: String? = "null"
        ): NavDirections = ActionTwoFactorAuthFragmentToWebNavigatorFragment(
            navigation,
            redirectUrl
        )

        /**
         * All three values are required and are copied into the Bundle unchanged.
         */
        fun actionTwoFactorAuthFragmentToAcceptTermsAndConditionsFragment(
            reference: String,
            termsAndConditionsVersion: Int,
            shouldAuthWithBiometrics: Boolean
        ): NavDirections = ActionTwoFactorAuthFragmentToAcceptTermsAndConditionsFragment(
            reference,
            termsAndConditionsVersion,
            shouldAuthWithBiometrics
        )
    }

    private data class ActionTwoFactorAuthFragmentToWebNavigatorFragment(
        val navigation: Navigation = Navigation.BASE_URL,
        val redirectUrl: String? = "null"
    ) : NavDirections {
        override val actionId: Int = R.id.action_twoFactorAuthFragment_to_webNavigatorFragment

        override val arguments: Bundle
            get() {
            // A fresh Bundle is built on every read, so changes to one returned Bundle never reach
            // another.
            val result = Bundle()
                // Navigation is stored as Parcelable or Serializable, whichever it implements
                if (Parcelable::class.java.isAssignableFrom(Navigation::class.java)) {
                    result.putParcelable("navigation", this.navigation as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Navigation::class.java)) {
                    result.putSerializable("navigation", this.navigation as Serializable)
                }
                // putString accepts null, so a null redirectUrl is stored as a null entry under
                // this key.
                result.putString("redirectUrl", this.redirectUrl)
                return result
            }
    }

    private data class ActionTwoFactorAuthFragmentToAcceptTermsAndConditionsFragment(
        val reference: String,
        val termsAndConditionsVersion: Int,
        val shouldAuthWithBiometrics: Boolean
    ) : NavDirections {
        override val actionId: Int = R.id.action_twoFactorAuthFragment_to_acceptTermsAndConditionsFragment

        override val arguments: Bundle
            get() {
            val result = Bundle()
                // These keys are snake_case, unlike the property names, so the receiving screen
                // must read exactly these strings.
                result.putString("reference", this.reference)
                result.putInt("terms_and_conditions_version", this.termsAndConditionsVersion)
                result.putBoolean("should_auth_with_biometrics", this.shouldAuthWithBiometrics)
                return result
            }
    }
}
