/*
 * Defines the two navigation actions that leave the security-questions screen, one to accepting
 * terms and conditions and one to a web navigator. Each action is a private data class
 * implementing NavDirections, pairing a fixed destination action id with a Bundle that is rebuilt
 * on every read of arguments. The private constructor and private classes mean callers can obtain
 * actions only as plain NavDirections, through the companion's factory functions.
 */
package air.com.gan.orc.real.ui.fragment.securityquestions

import air.com.gan.orc.real.R
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.privalix.modules.common.event.Navigation
import java.io.Serializable

public class OceansQuestionsFragmentDirections private constructor() {
    /**
     * These Bundle keys must match the ones the terms-and-conditions destination reads; reference
     * and should_auth_with_biometrics use the same key names as the arguments this screen itself
     * receives.
     */
    private data class ActionSecurityQuestionsDialogFragmentToAcceptTermsAndConditionsFragment(
        public val reference: String,
        public val termsAndConditionsVersion: Int,
        public val shouldAuthWithBiometrics: Boolean
    ) : NavDirections {
        public override val actionId: Int =
                R.id.action_securityQuestionsDialogFragment_to_acceptTermsAndConditionsFragment

        /**
         * A new Bundle is built on each access, so changes to a returned Bundle never affect the
         * action or later reads.
         */
        public override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("reference", this.reference)
                result.putInt("terms_and_conditions_version", this.termsAndConditionsVersion)
                result.putBoolean("should_auth_with_biometrics", this.shouldAuthWithBiometrics)
                return result
            }
    }

    private data class ActionSecurityQuestionsDialogFragmentToWebNavigatorFragment(
        public val navigation: Navigation = Navigation.BASE_URL,
        public val redirectUrl: String? = "null"
    ) : NavDirections {
        public override val actionId: Int = R.id.action_securityQuestionsDialogFragment_to_webNavigatorFragment

        public override val arguments: Bundle
            get() {
                val result = Bundle()
                // The storage form is chosen at run time by checking Navigation's type: Parcelable
                // takes precedence, Serializable is the fallback, and if Navigation is neither, no
                // navigation entry is written at all.
                if (Parcelable::class.java.isAssignableFrom(Navigation::class.java)) {
                    result.putParcelable("navigation", this.navigation as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Navigation::class.java)) {
                    result.putSerializable("navigation", this.navigation as Serializable)
                }
                // Written even when null, because putString accepts a null value.
                result.putString("redirectUrl", this.redirectUrl)
                return result
            }
    }

    public companion object {
        public fun actionSecurityQuestionsDialogFragmentToAcceptTermsAndConditionsFragment(
            reference: String,
            termsAndConditionsVersion: Int,
            shouldAuthWithBiometrics: Boolean
        ): NavDirections =
                ActionSecurityQuestionsDialogFragmentToAcceptTermsAndConditionsFragment(reference,
                termsAndConditionsVersion, shouldAuthWithBiometrics)

        /**
         * The defaults repeat the data class's own, so a call with no arguments produces an action
         * carrying Navigation.BASE_URL and the same redirectUrl default.
         */
        public fun actionSecurityQuestionsDialogFragmentToWebNavigatorFragment(navigation: Navigation =
                Navigation.BASE_URL, redirectUrl: String? = "null"): NavDirections =
                ActionSecurityQuestionsDialogFragmentToWebNavigatorFragment(navigation, redirectUrl)
    }
}
