/*
 * Builds the navigation action from the terms screen to the web navigator screen. The companion
 * factory is the only way to create the private action class. That class reports the action id and
 * packs its two values into a Bundle under "navigation" and "redirectUrl".
 */
package air.com.gan.orc.real.ui.fragment.termsandconditions

import air.com.gan.orc.real.R

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.privalix.modules.common.event.Navigation

import java.io.Serializable

public class AcceptTermsAndConditionsFragmentDirections private constructor() {
  private data class ActionAcceptTermsAndConditionsFragmentToWebNavigatorFragment(
    public val navigation: Navigation = Navigation.BASE_URL,
    public val redirectUrl: String? = "null"
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_acceptTermsAndConditionsFragment_to_webNavigatorFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Navigation goes into the bundle as a Parcelable if its class implements Parcelable,
        // otherwise as a Serializable. If it implements neither, the "navigation" key is left out
        // entirely.
        if (Parcelable::class.java.isAssignableFrom(Navigation::class.java)) {
          result.putParcelable("navigation", this.navigation as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Navigation::class.java)) {
          result.putSerializable("navigation", this.navigation as Serializable)
        }
        // With the default, the bundle holds the text "null", so the receiver sees a non-null
        // string.
        result.putString("redirectUrl", this.redirectUrl)
        return result
      }
  }

  public companion object {
    public fun actionAcceptTermsAndConditionsFragmentToWebNavigatorFragment(navigation: Navigation =
        Navigation.BASE_URL, redirectUrl: String? = "null"): NavDirections =
        ActionAcceptTermsAndConditionsFragmentToWebNavigatorFragment(navigation, redirectUrl)
  }
}
