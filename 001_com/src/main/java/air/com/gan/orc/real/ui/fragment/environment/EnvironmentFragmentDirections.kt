/*
 * Builds the navigation action from the environment dialog to the web navigator, packing a
 * Navigation value and a redirect URL into the arguments Bundle. The action class is private, so
 * callers can only get it through the companion factory, which returns it as plain NavDirections.
 */
package air.com.gan.orc.real.ui.fragment.environment

import air.com.gan.orc.real.R
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.privalix.modules.common.event.Navigation
import java.io.Serializable

class EnvironmentFragmentDirections private constructor() {
  private data class ActionEnvironmentDialogFragmentToWebNavigatorFragment(
    public val navigation: Navigation = Navigation.BASE_URL,
    public val redirectUrl: String? = "null"
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_environmentDialogFragment_to_webNavigatorFragment

    public override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // The choice depends on the Navigation class, not on the instance: Parcelable is
        // preferred, then Serializable, and if it is neither, no "navigation" entry is written.
        if (Parcelable::class.java.isAssignableFrom(Navigation::class.java)) {
          result.putParcelable("navigation", this.navigation as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Navigation::class.java)) {
          result.putSerializable("navigation", this.navigation as Serializable)
        }
        // redirectUrl is written even when it is null, so the key is always present in the bundle.
        result.putString("redirectUrl", this.redirectUrl)
        return result
      }
  }

  public companion object {
    public fun actionEnvironmentDialogFragmentToWebNavigatorFragment(navigation: Navigation =
        Navigation.BASE_URL, redirectUrl: String? = "null"): NavDirections =
        ActionEnvironmentDialogFragmentToWebNavigatorFragment(navigation, redirectUrl)
  }
}
