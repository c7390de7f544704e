/*
 * Builds the navigation actions that lead away from the splash screen: to the environment dialog,
 * the web navigator, and the forced or optional update screens. Most companion factories return a
 * plain action id. The web navigator action is a private data class that packs a Navigation value
 * and a redirect URL into the Bundle the destination reads.
 */
package air.com.gan.orc.real.ui.fragment.splash

import air.com.gan.orc.real.R
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.privalix.modules.common.event.Navigation
import java.io.Serializable

class OceansSplashFragmentDirections private constructor() {
	/**
	 * Being a data class, two instances with equal navigation and redirectUrl compare equal. The
	 * redirectUrl default is the four-letter string "null", not a Kotlin null.
	 */
	private data class ActionSplashFragmentToWebNavigatorFragment(
		val navigation: Navigation = Navigation.BASE_URL,
		val redirectUrl: String? = "null",
	) : NavDirections {
		override val actionId: Int = R.id.action_splashFragment_to_webNavigatorFragment

		override val arguments: Bundle
			@Suppress("CAST_NEVER_SUCCEEDS")
			get() {
				val result = Bundle()
				// Navigation is stored as Parcelable or as Serializable, depending on which one it
				// implements. If it implements neither, the bundle carries only redirectUrl.
				if (Parcelable::class.java.isAssignableFrom(Navigation::class.java)) {
					result.putParcelable("navigation", this.navigation as Parcelable)
				} else if (Serializable::class.java.isAssignableFrom(Navigation::class.java)) {
					result.putSerializable("navigation", this.navigation as Serializable)
				}
				result.putString("redirectUrl", this.redirectUrl)
				return result
			}
	}

	companion object {
		public fun actionSplashFragmentToEnvironmentDialogFragment(): NavDirections =
				ActionOnlyNavDirections(R.id.action_splashFragment_to_environmentDialogFragment)

		public fun actionSplashFragmentToWebNavigatorFragment(navigation: Navigation =
				Navigation.BASE_URL, redirectUrl: String? = "null"): NavDirections =
				ActionSplashFragmentToWebNavigatorFragment(navigation, redirectUrl)

		public fun actionSplashFragmentToForceUpdateAppFragment(): NavDirections =
				ActionOnlyNavDirections(R.id.action_splashFragment_to_forceUpdateAppFragment)

		public fun actionSplashFragmentToOptionalUpdateAppFragment(): NavDirections =
				ActionOnlyNavDirections(R.id.action_splashFragment_to_optionalUpdateAppFragment)
	}
}
