/*
 * Builds the navigation directions for the action from the deposit web screen to the sight-line
 * dialog, with an optional android.os.Message as its only argument.
 */
package air.com.gan.orc.real.ui.fragment.webview.deposit

import android.os.Bundle
import android.os.Message
import android.os.Parcelable
import androidx.navigation.NavDirections
import air.com.gan.orc.real.R
import java.io.Serializable

class DepositWebFragmentDirections private constructor() {
  /**
   * Kept private so callers only get it as NavDirections through the companion factory.
   */
  private data class ActionDepositWebFragmentToSightLineDialogFragment(
    val resultMessage: Message?
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_depositWebFragment_to_sightLineDialogFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        // Each read of arguments builds a fresh Bundle holding the value under the key
        // resultMessage.
        val result = Bundle()
        // Message implements Parcelable, so the value, or null, is stored with putParcelable.
        if (Parcelable::class.java.isAssignableFrom(Message::class.java)) {
          result.putParcelable("resultMessage", this.resultMessage as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Message::class.java)) {
          result.putSerializable("resultMessage", this.resultMessage as Serializable?)
        } else {
          throw UnsupportedOperationException(Message::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    public fun actionDepositWebFragmentToSightLineDialogFragment(resultMessage: Message?):
        NavDirections = ActionDepositWebFragmentToSightLineDialogFragment(resultMessage)
  }
}
