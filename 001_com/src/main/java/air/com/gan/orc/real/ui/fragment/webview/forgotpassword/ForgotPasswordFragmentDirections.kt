/*
 * Builds the navigation action from the forgot-password screen to the web navigator screen,
 * carrying a Navigation value and a redirect URL. The companion factory returns a private
 * NavDirections implementation whose arguments getter packs both values into a new Bundle on every
 * read.
 */
package air.com.gan.orc.real.ui.fragment.webview.forgotpassword

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.privalix.modules.common.event.Navigation

import java.io.Serializable

public class ForgotPasswordFragmentDirections private constructor() {
  private data class ActionForgotPasswordFragmentToWebNavigatorFragment(
    public val navigation: Navigation = Navigation.BASE_URL,
    public val redirectUrl: String? = "null"
  ) : NavDirections {
    public override val actionId: Int =
        air.com.gan.orc.real.R.id.action_forgotPasswordFragment_to_webNavigatorFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Navigation is put as Parcelable if its class implements it, otherwise as Serializable;
        // if it is neither, the "navigation" key is left out of the Bundle.
        if (Parcelable::class.java.isAssignableFrom(Navigation::class.java)) {
          result.putParcelable("navigation", this.navigation as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Navigation::class.java)) {
          result.putSerializable("navigation", this.navigation as Serializable)
        }
        // The default redirectUrl is the text "null", not a null reference, so callers that omit
        // it still pass those four characters.
        result.putString("redirectUrl", this.redirectUrl)
        return result
      }
  }

  public companion object {
    public fun actionForgotPasswordFragmentToWebNavigatorFragment(navigation: Navigation =
        Navigation.BASE_URL, redirectUrl: String? = "null"): NavDirections =
        ActionForgotPasswordFragmentToWebNavigatorFragment(navigation, redirectUrl)
  }
}
