/*
 * Defines the arguments for the web navigator fragment: a Navigation target and an optional
 * redirect URL, each with a default. The class turns them into a Bundle or SavedStateHandle under
 * the keys "navigation" and "redirectUrl", and its companion rebuilds them from either. Writers
 * and readers must use the same key strings. A missing key falls back to the default, but a
 * "navigation" key that holds null is rejected.
 */
package air.com.gan.orc.real.ui.fragment.webview

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.privalix.modules.common.event.Navigation
import java.io.Serializable

data class OceansWebNavigatorFragmentArgs(
  val navigation: Navigation = Navigation.BASE_URL,
  val redirectUrl: String? = "null"
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // The Parcelable check runs first, so if Navigation implements both interfaces it is stored as
    // a Parcelable. Because the check is on the class and not on the value, every instance takes
    // the same branch.
    if (Parcelable::class.java.isAssignableFrom(Navigation::class.java)) {
      result.putParcelable("navigation", this.navigation as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Navigation::class.java)) {
      result.putSerializable("navigation", this.navigation as Serializable)
    }
    // This may store a null value under the key. fromBundle then reads the key back as null rather
    // than falling back to the "null" default.
    result.putString("redirectUrl", this.redirectUrl)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(Navigation::class.java)) {
      result.set("navigation", this.navigation as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Navigation::class.java)) {
      result.set("navigation", this.navigation as Serializable)
    }
    result.set("redirectUrl", this.redirectUrl)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OceansWebNavigatorFragmentArgs {
      // The class loader is set before any get call so that stored Parcelable or Serializable
      // values resolve against this app's classes.
      bundle.classLoader = OceansWebNavigatorFragmentArgs::class.java.classLoader
      val __navigation : Navigation
      if (bundle.containsKey("navigation")) {
        if (Parcelable::class.java.isAssignableFrom(Navigation::class.java) ||
            Serializable::class.java.isAssignableFrom(Navigation::class.java)) {
          // A present key with a null value throws here. A missing key falls through to BASE_URL
          // below.
          __navigation = bundle.get("navigation") as Navigation?
              ?: throw IllegalArgumentException("Argument \"navigation\" is marked as non-null but was passed a null value.")
        } else {
          // This is reached only when the key exists and Navigation implements neither interface.
          throw UnsupportedOperationException(Navigation::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __navigation = Navigation.BASE_URL
      }
      val __redirectUrl : String?
      if (bundle.containsKey("redirectUrl")) {
        __redirectUrl = bundle.getString("redirectUrl")
      } else {
        __redirectUrl = "null"
      }
      return OceansWebNavigatorFragmentArgs(__navigation, __redirectUrl)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        OceansWebNavigatorFragmentArgs {
      val __navigation : Navigation?
      if (savedStateHandle.contains("navigation")) {
        if (Parcelable::class.java.isAssignableFrom(Navigation::class.java) ||
            Serializable::class.java.isAssignableFrom(Navigation::class.java)) {
          // This mirrors fromBundle: a stored null throws, and an absent key gives BASE_URL.
          __navigation = savedStateHandle.get<Navigation?>("navigation")
              ?: throw IllegalArgumentException("Argument \"navigation\" is marked as non-null but was passed a null value")
        } else {
          throw UnsupportedOperationException(Navigation::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __navigation = Navigation.BASE_URL
      }
      val __redirectUrl : String?
      if (savedStateHandle.contains("redirectUrl")) {
        __redirectUrl = savedStateHandle.get<String?>("redirectUrl")
      } else {
        __redirectUrl = "null"
      }
      return OceansWebNavigatorFragmentArgs(__navigation, __redirectUrl)
    }
  }
}
