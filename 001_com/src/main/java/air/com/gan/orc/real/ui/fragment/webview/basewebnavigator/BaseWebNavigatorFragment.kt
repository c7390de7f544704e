/*
 * Hosts a web view screen that reacts to navigation, error and web-view events from an event bus
 * and maps them onto web view actions or view-model calls. Subclasses supply the view model, the
 * login route and optional overrides. The back press is the most involved path: it checks the
 * loading state, the load progress, game play, URL tracking and web history before it goes back,
 * reloads the base URL, asks to log out or closes the activity. The targetDestination field, set
 * by subclasses through setUrl, changes one branch of that check.
 */
package air.com.gan.orc.real.ui.fragment.webview.basewebnavigator

import air.com.gan.orc.real.R
import android.os.Bundle
import android.view.View
import com.privalix.androidnativermg.databinding.FragmentWebBinding
import com.privalix.androidnativermg.extensions.isCurrentDestination
import com.privalix.androidnativermg.extensions.navigateUp
import com.privalix.androidnativermg.extensions.showConfirmDialog
import com.privalix.androidnativermg.ui.fragment.BaseFragment
import com.privalix.androidnativermg.utils.Utils
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.event.error.ErrorEvent
import com.privalix.modules.common.extensions.hideKeyboard
import com.privalix.modules.common.view.loading.CustomThrowable
import com.privalix.modules.common.view.loading.Error
import com.privalix.modules.common.view.loading.Normal
import com.privalix.modules.common.view.loading.OnErrorAction
import com.privalix.modules.common.web.UrlUtils
import com.privalix.modules.rmg.event.WebViewNavigation
import com.privalix.modules.rmg.event.WebViewNavigationEvent
import com.privalix.modules.rmg.viewmodel.webview.BaseGameLauncherVM
import com.privalix.modules.rmg.viewmodel.webview.BaseWebVM

/**
 * The type parameter must extend BaseWebVM, so loadingState, webViewLoadingProgress, setUrl and
 * logout are always present.
 */
abstract class BaseWebNavigatorFragment<VM : BaseWebVM> : BaseFragment<FragmentWebBinding, VM>() {

    /**
     * This field is written only by setUrl and read only in onBackPressed. It stays null until a
     * subclass sets it.
     */
    private var targetDestination: Navigation? = null

    override val isBackPressedCallbackEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance is kept across configuration changes, and initViewModel runs only after
        // super.onCreate has finished.
        retainInstance = true
        initViewModel()
    }

    override val layoutId = R.layout.fragment_web

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe<NavigationEvent> {
            // The keyboard is hidden before each navigation so that it does not stay open over the
            // new content.
            binding.root.hideKeyboard()
            navigate(it.navigation, it.data)
        }
        subscribe<ErrorEvent> { showError(it.title, it.message.orEmpty()) }
        subscribe<WebViewNavigationEvent> { webViewNavigate(it.webViewNavigation) }
    }

    open fun navigate(navigation: Navigation, data: String?) {
        // Events are ignored while another destination is on top, so a late event cannot act on a
        // screen that is no longer shown.
        if (isCurrentDestination(R.id.webNavigatorFragment)) {
            when (navigation) {
                Navigation.LOGIN -> {
                    navigateToLogin()
                }
                Navigation.BASE_URL -> webViewNavigate(WebViewNavigation.BASE_URL)
                // A null URL does nothing. With no attached context, the screen switches to an
                // error state whose action returns home.
                Navigation.CUSTOM_TAB -> data?.let { url ->
                    context?.let { Utils.launchCustomTab(it, url) } ?: run {
                        viewModel.loadingState.value = Error(
                            CustomThrowable(
                                R.string.error_webview_unreachable_page,
                                R.string.back
                            ), OnErrorAction.Home
                        )
                    }
                }
                Navigation.DEEP_LINK -> openDeepLink(data)
                Navigation.BACK -> navigateUp()
                // These actions need both a host activity and non-null data; otherwise they
                // silently do nothing.
                Navigation.OPEN_EMAIL -> activity?.let { data?.let { email -> Utils.openEmail(it, email) } }
                Navigation.OPEN_PHONE -> activity?.let { data?.let { phone -> Utils.openPhone(it, phone) } }
                else -> {
                }
            }
        }
    }

    protected open fun openDeepLink(data: String?) = viewModel.setUrl(Navigation.DEEP_LINK, data)

    /**
     * This only records the destination for the back-press logic. It does not load anything.
     */
    protected fun setUrl(destination: Navigation) {
        targetDestination = destination
    }

    override fun onBackPressed() {
        // Only the Normal and Error states respond; any other loading state makes a back press do
        // nothing.
        if (viewModel.loadingState.value == Normal) {
            // While a page is still loading, back closes the screen instead of stepping through
            // history.
            if (viewModel.webViewLoadingProgress.value != BaseWebVM.WEB_VIEW_LOADING_PROGRESS_COMPLETE) {
                closeLobbyScreen()
            } else if (binding.webView.url != null) {
                // The safe cast gives null for view models other than BaseGameLauncherVM, so that
                // check counts as false.
                if ((viewModel as? BaseGameLauncherVM)?.isUserCurrentlyPlaying?.value == true) {
                    showLeaveGameDialog()
                } else {
                    when {
                        // An unknown page with no history that is not the base URL is sent back to
                        // the base URL.
                        binding.webView.url?.let { url -> UrlUtils.isUrlTracked(url) } == true -> webViewNavigate(WebViewNavigation.BASE_URL)
                        (targetDestination == Navigation.UNKNOWN_URL
                                && !binding.webView.canGoBack()
                                && binding.webView.originalUrl != Utils.buildUri(viewModel.baseUrl)) -> webViewNavigate(WebViewNavigation.BASE_URL)
                        binding.webView.canGoBack() -> {
                            // With history, a logged-in user steps back, but a logged-out user is
                            // sent to the base URL.
                            if (viewModel.isLoggedIn) webViewNavigate(WebViewNavigation.BACK)
                            else webViewNavigate(WebViewNavigation.BASE_URL)
                        }
                        // With no history left, a logged-in user is asked to log out, and anyone
                        // else exits.
                        viewModel.isLoggedIn -> showLogoutDialog()
                        else -> closeLobbyScreen()
                    }
                }
            } else closeLobbyScreen()
        } else if (viewModel.loadingState.value is Error) showBackToLobbyDialog()
    }

    abstract fun initViewModel()

    abstract fun navigateToLogin()

    /**
     * This finishes the whole host activity, not just this fragment.
     */
    protected open fun closeLobbyScreen() = requireActivity().finish()

    protected open fun showLeaveGameDialog() {
        showConfirmDialog(
            getString(R.string.web_navigator_game_leave_title),
            getString(R.string.web_navigator_game_leave_msg),
            null,
            { _, _ -> viewModel.onReloadClicked(OnErrorAction.Home) })
    }

    protected open fun showLogoutDialog() {
        showConfirmDialog(
            getString(R.string.web_navigator_logout_title),
            getString(R.string.web_navigator_logout_msg),
            null,
            { _, _ -> logout() }
        )
    }

    /**
     * By default this does nothing, so error events are dropped unless a subclass overrides it.
     */
    open fun showError(title: String?, message: String) {
    }

    protected fun showBackToLobbyDialog() = showConfirmDialog(
        getString(R.string.web_navigator_back_title),
        getString(R.string.web_navigator_back_msg),
        null,
        { _, _ -> webViewNavigate(WebViewNavigation.BASE_URL) },
        null,
        { _, _ -> }
    )

    protected open fun logout() {
        viewModel.logout()
    }

    open fun webViewNavigate(webViewNavigation: WebViewNavigation) {
        when (webViewNavigation) {
            WebViewNavigation.BACK -> binding.webView.goBack()
            WebViewNavigation.RELOAD -> binding.webView.reload()
            // The base URL is loaded through the view model with clearHistory set to true, so
            // later back presses do not return to earlier pages. Values other than these three are
            // ignored.
            WebViewNavigation.BASE_URL -> viewModel.setUrl(Navigation.BASE_URL, clearHistory = true)
            else -> {
            }
        }
    }
}
