/*
 * Shows a deposit page in a WebView whose client is a WebController over DepositWebVM, and reacts
 * to two events it subscribes to once the view exists. A NavigationEvent ends the screen: it hides
 * the keyboard, posts the event's data as a fragment result under WEB_DEPOSIT_REQUEST and
 * WEB_DEPOSIT_KEY when the data is present, then pops the back stack. An OpenSightLineDialogEvent
 * opens the sight-line dialog and passes it the event's result message.
 */
package air.com.gan.orc.real.ui.fragment.webview.deposit

import air.com.gan.orc.real.R
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.privalix.androidnativermg.databinding.FragmentWebBinding
import com.privalix.androidnativermg.extensions.navigateSafe
import com.privalix.androidnativermg.ui.fragment.BaseFragment
import com.privalix.androidnativermg.ui.fragment.webview.base.WebController
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.extensions.hideKeyboard
import com.privalix.modules.rmg.event.OpenSightLineDialogEvent
import com.privalix.modules.rmg.viewmodel.webview.DepositWebVM
import org.koin.androidx.viewmodel.ext.android.viewModel

class DepositWebFragment : BaseFragment<FragmentWebBinding, DepositWebVM>() {

    override val layoutId: Int = R.layout.fragment_web
    override val viewModel: DepositWebVM by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpWebView()
        subscribe(NavigationEvent::class) {
            binding.root.hideKeyboard()
            // Null data sets no result, but the screen is still popped below.
            it.data?.let {
                // The result is set before popping, so it is queued for whichever listener is
                // registered for WEB_DEPOSIT_REQUEST once this fragment leaves.
                setFragmentResult(WEB_DEPOSIT_REQUEST, bundleOf(WEB_DEPOSIT_KEY to it))
            }
            findNavController().popBackStack()
        }
        subscribe(OpenSightLineDialogEvent::class) {
            // Passes this destination's id together with the directions for the sight-line dialog
            // action.
            navigateSafe(
                R.id.depositWebFragment,
                DepositWebFragmentDirections.actionDepositWebFragmentToSightLineDialogFragment(
                    /* resultMessage = */  it.resultMsg
                )
            )
        }
    }

    private fun setUpWebView() {
        binding.webView.apply {
            webViewClient = WebController(viewModel)
            settings.apply {
                javaScriptEnabled = true
                useWideViewPort = true
                domStorageEnabled = true
                databaseEnabled = true
                setSupportMultipleWindows(true)
            }
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Accepting third-party cookies is set per WebView, so this applies to this WebView
            // only.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        }
    }

    companion object {
        const val WEB_DEPOSIT_REQUEST = "web_deposit_request"
        const val WEB_DEPOSIT_KEY = "web_deposit_key"
    }
}
