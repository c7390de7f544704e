/*
 * Shows the forgot-password flow in a WebView whose client is a WebController over
 * ForgotPasswordVM, and turns two kinds of events into actions. Each NavigationEvent hides the
 * keyboard and is dispatched on its Navigation value: it can navigate up, open the web-navigator
 * destination, or hand its data to the phone or email helpers. Each WebViewNavigationEvent moves
 * the WebView back, reloads it, or asks the view model for the base URL. Values that neither
 * dispatcher lists are ignored.
 */
package air.com.gan.orc.real.ui.fragment.webview.forgotpassword

import air.com.gan.orc.real.R
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import com.privalix.androidnativermg.databinding.FragmentWebBinding
import com.privalix.androidnativermg.extensions.navigateSafe
import com.privalix.androidnativermg.extensions.navigateUp
import com.privalix.androidnativermg.ui.fragment.BaseFragment
import com.privalix.androidnativermg.ui.fragment.webview.base.WebController
import com.privalix.androidnativermg.utils.Utils
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.extensions.hideKeyboard
import com.privalix.modules.rmg.event.WebViewNavigation
import com.privalix.modules.rmg.event.WebViewNavigationEvent
import org.koin.androidx.viewmodel.ext.android.viewModel

class ForgotPasswordFragment : BaseFragment<FragmentWebBinding, ForgotPasswordVM>() {

    override val layoutId: Int = R.layout.fragment_web
    override val viewModel: ForgotPasswordVM by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
        subscribe(NavigationEvent::class) {
            binding.root.hideKeyboard()
            navigate(it.navigation, it.data)
        }
        subscribe(WebViewNavigationEvent::class) {
            webViewNavigate(it.webViewNavigation)
        }
    }

    private fun webViewNavigate(it: WebViewNavigation) {
        when (it) {
            WebViewNavigation.BACK -> binding.webView.goBack()
            WebViewNavigation.RELOAD -> binding.webView.reload()
            // Loading the base address goes through the view model with clearHistory set, instead
            // of driving the WebView directly.
            WebViewNavigation.BASE_URL -> viewModel.setUrl(Navigation.BASE_URL, clearHistory = true)
            else->Unit
        }
    }

    /**
     * data is only read in the phone, email and unknown-URL cases. The phone and email cases do
     * nothing if the fragment has no activity or data is null.
     */
    private fun navigate(navigation: Navigation, data:String?) {
        when (navigation) {
            Navigation.BACK -> navigateUp()
            Navigation.POP_BACKSTACK -> {onPopBackStack()}
            Navigation.OPEN_PHONE-> {
                activity?.let { act ->
                    data?.let { num ->
                        Utils.openPhone(act, num)
                    }
                }
            }
            Navigation.OPEN_EMAIL-> {
                activity?.let { act ->
                    data?.let { email ->
                        Utils.openEmail(act, email)
                    }
                }
            }
            Navigation.UNKNOWN_URL -> {
                // Forwards data, possibly null, as the address for the web-navigator destination,
                // and passes this destination's id as the first argument.
                navigateSafe(
                    R.id.forgotPasswordFragment,
                    ForgotPasswordFragmentDirections.actionForgotPasswordFragmentToWebNavigatorFragment(Navigation.UNKNOWN_URL,data)
                )
            }
            else->Unit
        }
    }

    /**
     * POP_BACKSTACK does not pop this fragment. It opens the web-navigator destination on
     * Navigation.BASE_URL without any data.
     */
    private fun onPopBackStack() {
        navigateSafe(
            R.id.forgotPasswordFragment,
            ForgotPasswordFragmentDirections.actionForgotPasswordFragmentToWebNavigatorFragment(Navigation.BASE_URL)
        )
    }

    /**
     * Uses the same settings as the deposit screen, except that multiple-window support is left
     * unset.
     */
    private fun setupWebView() {
        binding.webView.apply {
            webViewClient = WebController(viewModel)
            settings.apply {
                javaScriptEnabled = true
                useWideViewPort = true
                domStorageEnabled = true
                databaseEnabled = true
            }
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        }
    }
}
