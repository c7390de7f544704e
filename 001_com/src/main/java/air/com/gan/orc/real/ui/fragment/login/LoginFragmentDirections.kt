/*
 * Creates the navigation requests that leave the login screen, each pairing an action id from R.id
 * with a Bundle of arguments. Callers use only the companion factory functions. Each function
 * returns either a private data class or, for the forgot-password route, an
 * ActionOnlyNavDirections with no arguments. The arguments getters build a new Bundle on every
 * read from the stored vals, so reading them repeatedly gives equal contents.
 */
package air.com.gan.orc.real.ui.fragment.login

import air.com.gan.orc.real.R
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.privalix.modules.common.event.Navigation
import java.io.Serializable

/**
 * The private constructor means no instances are made; everything is reached through the companion
 * object.
 */
class LoginFragmentDirections private constructor() {
  /**
   * As a data class, two requests are equal only when all six values match. The question ids and
   * texts travel as separate Bundle entries.
   */
  private data class ActionLoginFragmentToSecurityQuestionsDialogFragment(
    public val reference: String,
    public val securityQuestionFirstId: Int,
    public val securityQuestionFirstText: String,
    public val securityQuestionSecondId: Int,
    public val securityQuestionSecondText: String,
    public val shouldAuthWithBiometrics: Boolean
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_loginFragment_to_securityQuestionsDialogFragment

    public override val arguments: Bundle
      get() {
        // The Bundle keys here mix snake_case with the unseparated "reference" key. The receiving
        // side must read these exact strings.
        val result = Bundle()
        result.putString("reference", this.reference)
        result.putInt("security_question_first_id", this.securityQuestionFirstId)
        result.putString("security_question_first_text", this.securityQuestionFirstText)
        result.putInt("security_question_second_id", this.securityQuestionSecondId)
        result.putString("security_question_second_text", this.securityQuestionSecondText)
        result.putBoolean("should_auth_with_biometrics", this.shouldAuthWithBiometrics)
        return result
      }
  }

  /**
   * The default redirectUrl is the four-character string "null", not a null reference, so a call
   * without a redirect still stores a non-null string.
   */
  private data class ActionLoginFragmentToWebNavigatorFragment(
    public val navigation: Navigation = Navigation.BASE_URL,
    public val redirectUrl: String? = "null"
  ) : NavDirections {
    public override val actionId: Int = R.id.action_loginFragment_to_webNavigatorFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Chooses the Bundle method by checking the Navigation class at runtime. Parcelable is
        // checked first, then Serializable. If Navigation implements neither, no "navigation"
        // entry is written and only "redirectUrl" is stored.
        if (Parcelable::class.java.isAssignableFrom(Navigation::class.java)) {
          result.putParcelable("navigation", this.navigation as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Navigation::class.java)) {
          result.putSerializable("navigation", this.navigation as Serializable)
        }
        // redirectUrl is nullable, and putString stores a null value when one is passed
        // explicitly.
        result.putString("redirectUrl", this.redirectUrl)
        return result
      }
  }

  private data class ActionLoginFragmentToTwoFactorAuthFragment(
    public val reference: String,
    public val shouldTrustDeviceAuth: Boolean,
    public val shouldAuthWithBiometrics: Boolean
  ) : NavDirections {
    public override val actionId: Int = R.id.action_loginFragment_to_twoFactorAuthFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("reference", this.reference)
        // This key is camelCase, while the biometrics key on the next line uses snake_case, so
        // both spellings must be kept as written.
        result.putBoolean("shouldTrustDeviceAuth", this.shouldTrustDeviceAuth)
        result.putBoolean("should_auth_with_biometrics", this.shouldAuthWithBiometrics)
        return result
      }
  }

  private data class ActionLoginFragmentToAcceptTermsAndConditionsFragment(
    public val reference: String,
    public val termsAndConditionsVersion: Int,
    public val shouldAuthWithBiometrics: Boolean
  ) : NavDirections {
    public override val actionId: Int = R.id.action_loginFragment_to_acceptTermsAndConditionsFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("reference", this.reference)
        result.putInt("terms_and_conditions_version", this.termsAndConditionsVersion)
        result.putBoolean("should_auth_with_biometrics", this.shouldAuthWithBiometrics)
        return result
      }
  }

  /**
   * Each factory returns the NavDirections interface, which keeps the concrete classes private to
   * this file.
   */
  public companion object {
    public fun actionLoginFragmentToSecurityQuestionsDialogFragment(
      reference: String,
      securityQuestionFirstId: Int,
      securityQuestionFirstText: String,
      securityQuestionSecondId: Int,
      securityQuestionSecondText: String,
      shouldAuthWithBiometrics: Boolean
    ): NavDirections = ActionLoginFragmentToSecurityQuestionsDialogFragment(reference,
        securityQuestionFirstId, securityQuestionFirstText, securityQuestionSecondId,
        securityQuestionSecondText, shouldAuthWithBiometrics)

    /**
     * These defaults repeat the data class defaults, so a call with no arguments yields BASE_URL
     * and the string "null".
     */
    public fun actionLoginFragmentToWebNavigatorFragment(navigation: Navigation = Navigation.BASE_URL,
        redirectUrl: String? = "null"): NavDirections =
        ActionLoginFragmentToWebNavigatorFragment(navigation, redirectUrl)

    /**
     * Forgot-password takes no parameters, so only the action id is carried and the arguments are
     * empty.
     */
    public fun actionLoginFragmentToForgotPasswordFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loginFragment_to_forgotPasswordFragment)

    public fun actionLoginFragmentToTwoFactorAuthFragment(
      reference: String,
      shouldTrustDeviceAuth: Boolean,
      shouldAuthWithBiometrics: Boolean
    ): NavDirections = ActionLoginFragmentToTwoFactorAuthFragment(reference, shouldTrustDeviceAuth,
        shouldAuthWithBiometrics)

    /**
     * termsAndConditionsVersion is passed through unchanged as an Int under
     * "terms_and_conditions_version".
     */
    public fun actionLoginFragmentToAcceptTermsAndConditionsFragment(
      reference: String,
      termsAndConditionsVersion: Int,
      shouldAuthWithBiometrics: Boolean
    ): NavDirections = ActionLoginFragmentToAcceptTermsAndConditionsFragment(reference,
        termsAndConditionsVersion, shouldAuthWithBiometrics)
  }
}
