/*
 * Builds the NavDirections for each navigation action that leaves the web navigator fragment. Two
 * actions carry no arguments. The reality-check action packs its login time into a Bundle under
 * the key "timeUserLoggedIn".
 */
package air.com.gan.orc.real.ui.fragment.webview

import air.com.gan.orc.real.R
import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class OceansWebNavigatorFragmentDirections private constructor() {
  /**
   * This class stays private so that callers can build it only through the companion factory
   * below.
   */
  private data class ActionWebNavigatorFragmentToRealityCheckDialog(
    val timeUserLoggedIn: Long = 0L
  ) : NavDirections {
    override val actionId: Int = R.id.action_webNavigatorFragment_to_realityCheckDialog

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The destination must read the value with this same key.
        result.putLong("timeUserLoggedIn", this.timeUserLoggedIn)
        return result
      }
  }

  companion object {
    fun actionWebNavigatorFragmentToLoginFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_webNavigatorFragment_to_loginFragment)

    /**
     * If the caller passes no time, the Long value 0 is sent.
     */
    fun actionWebNavigatorFragmentToRealityCheckDialog(timeUserLoggedIn: Long = 0L): NavDirections =
        ActionWebNavigatorFragmentToRealityCheckDialog(timeUserLoggedIn)

    fun actionWebNavigatorFragmentToDepositWebFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_webNavigatorFragment_to_depositWebFragment)
  }
}
