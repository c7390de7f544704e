/*
 * Holds a single Long argument, timeUserLoggedIn, and converts it to and from a Bundle or a
 * SavedStateHandle under the key "timeUserLoggedIn". Both readers fall back to 0 when the key is
 * absent, matching the constructor default, so writing with toBundle and reading with fromBundle
 * gives back an equal instance.
 */
package air.com.gan.orc.real.ui.dialog.realitycheck

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class RealityCheckDialogFragmentArgs(
    val timeUserLoggedIn: Long = 0
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("timeUserLoggedIn", this.timeUserLoggedIn)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("timeUserLoggedIn", this.timeUserLoggedIn)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RealityCheckDialogFragmentArgs {
            // getLong reads a primitive, so this loader setting only affects how other entries in
            // the same bundle would be resolved.
            bundle.classLoader = RealityCheckDialogFragmentArgs::class.java.classLoader
            val __timeUserLoggedIn : Long
            if (bundle.containsKey("timeUserLoggedIn")) {
                __timeUserLoggedIn = bundle.getLong("timeUserLoggedIn")
            } else {
                // A missing key yields 0, the same value as the constructor default.
                __timeUserLoggedIn = 0
            }
            return RealityCheckDialogFragmentArgs(__timeUserLoggedIn)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
            RealityCheckDialogFragmentArgs {
            val __timeUserLoggedIn : Long?
            if (savedStateHandle.contains("timeUserLoggedIn")) {
                __timeUserLoggedIn = savedStateHandle["timeUserLoggedIn"]
                // A key that is present but holds null is rejected, while a missing key defaults.
                // For example, a handle mapping "timeUserLoggedIn" to null throws, but an empty
                // handle gives timeUserLoggedIn = 0.
                if (__timeUserLoggedIn == null) {
                    throw IllegalArgumentException("Argument \"timeUserLoggedIn\" of type long does not support null values")
                }
            } else {
                __timeUserLoggedIn = 0
            }
            return RealityCheckDialogFragmentArgs(__timeUserLoggedIn)
        }
    }
}
