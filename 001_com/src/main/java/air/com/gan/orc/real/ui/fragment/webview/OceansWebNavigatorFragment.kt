/*
 * Hosts a configured WebView and connects the web content to native screens, dialogs and events.
 * Setup runs in order: onViewCreated sets up the WebView and registers event subscriptions and
 * fragment-result listeners, and initViewModel passes the navigation arguments to the view model
 * and starts watching network state. The reality-check dialog's outcome comes back through this
 * fragment's back stack SavedStateHandle. It is read on each resume, acted on, then removed. Any
 * dialog destination still on top is popped when the view is destroyed.
 */
package air.com.gan.orc.real.ui.fragment.webview

import air.com.gan.orc.real.R
import air.com.gan.orc.real.event.GeoComplyErrorEvent
import air.com.gan.orc.real.ui.activity.OceansActivity
import air.com.gan.orc.real.ui.fragment.webview.basewebnavigator.BaseWebNavigatorFragment

import android.os.Bundle
import android.view.View
import android.webkit.CookieManager

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.privalix.androidnativermg.extensions.isCurrentDestination
import com.privalix.androidnativermg.extensions.navigateSafe
import com.privalix.androidnativermg.extensions.navigateUp
import com.privalix.androidnativermg.extensions.showErrorDialog
import com.privalix.androidnativermg.ui.dialog.debug.DebugBottomSheetFragment
import com.privalix.androidnativermg.ui.fragment.webview.base.WebController
import com.privalix.androidnativermg.utils.NetworkMonitor
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.RequestAppReviewEvent
import com.privalix.modules.common.view.loading.Normal
import com.privalix.modules.rmg.event.AutoFillRegistrationFormEvent
import com.privalix.modules.rmg.event.DismissRealityCheckDialog
import com.privalix.modules.rmg.event.WebViewNavigation
import com.privalix.modules.rmg.service.InAppReviewService
import com.google.android.play.core.review.ReviewManagerFactory

import com.privalix.modules.rmg.viewmodel.webview.BaseWebVM
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class OceansWebNavigatorFragment :
    BaseWebNavigatorFragment<OceansWebNavigatorVM>() {

    companion object {
        /**
         * Key in this fragment's back stack SavedStateHandle that holds the reality-check choice;
         * observeRealityCheck reads it, and resetRealityCheckState clears it once handled.
         */
        const val REALITY_CHECK_NAVIGATION_KEY = "REALITY_CHECK_NAVIGATION_KEY"
    }

    private val args: OceansWebNavigatorFragmentArgs by navArgs()
    override val viewModel by viewModel<OceansWebNavigatorVM>()

    private val networkMonitor: NetworkMonitor by inject()

    /**
     * Built on first use and cached for the fragment instance; if there is no context at that
     * moment it stays null, and every show or dismiss call becomes a no-op.
     */
    private val locationVerificationDialog: AlertDialog? by lazy {
        context?.let {
            AlertDialog.Builder(it)
                .setView(R.layout.layout_loading_view_location)
                .setCancelable(false)
                .create()
        }
    }

    /**
     * Like the dialog above, this is lazy and nullable, so it is null for good if no activity is
     * attached at first access.
     */
    private val reviewService: InAppReviewService? by lazy {
        activity?.let {
            InAppReviewService(ReviewManagerFactory.create(it))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The WebView client and settings are applied before any event can call evaluateJavascript
        // on the WebView.
        setUpWebView()
        (activity as? OceansActivity)?.let {
            // The file handler is supplied only when hosted by OceansActivity; under any other
            // activity the binding keeps its default.
            binding.webFileHandler = it.webFileHandler
        }
        // True shows the non-cancelable loading dialog and false dismisses it.
        viewModel.isLocationVerified.observe(viewLifecycleOwner) { isVerifying ->
            if (isVerifying) {
                locationVerificationDialog?.show()
            } else {
                locationVerificationDialog?.dismiss()
            }
        }
        subscribe(DismissRealityCheckDialog::class) {
            dismissRealityCheck()
        }
        subscribe(GeoComplyErrorEvent::class) {
            showVelveTecError(it.title, it.message)
        }
        subscribe(AutoFillRegistrationFormEvent::class) {
            // The event's form string runs as JavaScript in the page now loaded, and its result is
            // ignored.
            binding.webView.evaluateJavascript(it.form, null)
        }
        subscribe(RequestAppReviewEvent::class) {
            // Does nothing when reviewService could not be created.
            reviewService?.launchReviewFlow(activity)
        }
        observeRealityCheck()
        setAutoFillRegistrationListener()
        setDepositWebFragmentListener()
    }

    private fun setUpWebView() {
        binding.webView.apply {
            // The view model is passed as the client's contract, so page-loading callbacks reach
            // it.
            webViewClient =
                WebController(webVmContract = viewModel)
            settings.javaScriptEnabled = true
            settings.useWideViewPort = true
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Third-party cookies are enabled for this WebView instance only.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        }
    }

    private fun setAutoFillRegistrationListener() {
        setFragmentResultListener(DebugBottomSheetFragment.AUTO_FILL_REGISTRATION_REQUEST) { _, _ ->
            viewModel.handleAutoFillRegistrationForm()
        }
    }

    private fun setDepositWebFragmentListener() {
        // A result with no "web_deposit_key" string is ignored; otherwise the URL is handed to the
        // view model with UNKNOWN_URL as its navigation type.
        setFragmentResultListener("web_deposit_request") { _, bundle ->
            val url = bundle.getString("web_deposit_key")
            url?.let {
                viewModel.setUrl(Navigation.UNKNOWN_URL, it)
            }
        }
    }

    override fun onDestroyView() {
        // Runs before super so that a dialog destination left open above this screen is popped
        // while the view still exists.
        dismissRealityCheck()
        super.onDestroyView()
    }

    override fun onBackPressed() {
        // Example: the create-account page has fully loaded and nothing is loading, so Back
        // returns the web view to the base URL instead of the default back handling.
        if (viewModel.loadingState.value == Normal &&
            viewModel.webViewLoadingProgress.value == BaseWebVM.WEB_VIEW_LOADING_PROGRESS_COMPLETE &&
            binding.webView.url?.contains(viewModel.buildConfigField.urlCreateAccount) == true
        ) {
            webViewNavigate(WebViewNavigation.BASE_URL)
        } else {
            super.onBackPressed()
        }
    }

    override fun showError(title: String?, message: String) {
        // The loading dialog is closed first so that it cannot stay over the error dialog.
        locationVerificationDialog?.dismiss()
        showErrorDialog(title, message)
    }

    private fun showVelveTecError(title: String?, message: String) {
        // The dialog cannot be cancelled, so the positive button is the only way to close it and
        // notify the view model.
        showErrorDialog(
            title = title,
            message = message,
            positiveButtonListener = { _, _ ->
                viewModel.handleDismissVelveTecError()
            },
            cancelable = false
        )
    }

    override fun initViewModel() {
        // The view model gets the navigation and redirect URL before the base class loads from the
        // same navigation.
        viewModel.setUrl(args.navigation, args.redirectUrl)
        setUrl(args.navigation)
        observeNetworkState()
    }

    override fun navigateToLogin() {
        navigateSafe(
            containerId = R.id.webNavigatorFragment,
            directions = R.id.action_webNavigatorFragment_to_loginFragment
        )
    }

    override fun logout() {
        viewModel.logout(shouldNavigateToLogout = true)
    }

    override fun navigate(navigation: Navigation, data: String?) {
        // Requests are dropped while another destination, such as a dialog, is on top, so
        // navigation actions run only from this fragment.
        if (!isCurrentDestination(R.id.webNavigatorFragment)) return
        when (navigation) {
            Navigation.REALITY_CHECK -> {
                showRealityCheck()
            }

            Navigation.DEPOSIT -> {
                openDepositFragment()
            }

            else -> super.navigate(navigation, data)
        }
    }

    private fun showRealityCheck() {
        // The login time is passed as an argument to the dialog.
        val direction =
            OceansWebNavigatorFragmentDirections.actionWebNavigatorFragmentToRealityCheckDialog(
                viewModel.getTimeUserLoggedIn()
            )
        navigateSafe(
            containerId = R.id.webNavigatorFragment,
            directions = direction
        )
    }

    private fun openDepositFragment() {
        val direction =
            OceansWebNavigatorFragmentDirections.actionWebNavigatorFragmentToDepositWebFragment()
        navigateSafe(
            containerId = R.id.webNavigatorFragment,
            directions = direction
        )
    }

    private fun observeRealityCheck() {
        // Uses this fragment's own entry, not the current one, so the handle read below is the
        // same while a dialog sits above it.
        val navBackStackEntry = findNavController().getBackStackEntry(R.id.webNavigatorFragment)
        val lifecycleEventObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                val navigationData =
                    navBackStackEntry.savedStateHandle.get<Navigation>(REALITY_CHECK_NAVIGATION_KEY)
                when (navigationData) {
                    Navigation.HISTORY -> {
                        viewModel.onRealityCheckHistoryClicked()
                        // Removing the value stops the same choice from being handled again on the
                        // next resume.
                        resetRealityCheckState()
                    }

                    Navigation.CONTINUE -> {
                        viewModel.onRealityCheckContinueClicked()
                        resetRealityCheckState()
                    }

                    Navigation.LOGOUT -> {
                        viewModel.onRealityCheckLogoutClicked()
                        // logout also asks the view model to navigate to the logout flow.
                        logout()
                        resetRealityCheckState()
                    }

                    else -> Unit
                }
            }
        }

        navBackStackEntry.lifecycle.addObserver(lifecycleEventObserver)

        // The entry's lifecycle outlives this view, so the observer is removed on view
        // destruction; otherwise each recreated view would add another handler.
        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    navBackStackEntry.lifecycle.removeObserver(lifecycleEventObserver)
                }
            }
        )
    }

    private fun resetRealityCheckState() {
        findNavController().currentBackStackEntry?.savedStateHandle?.remove<Navigation>(
            REALITY_CHECK_NAVIGATION_KEY
        )
    }

    private fun dismissRealityCheck() {
        // Only destinations shown by the dialog navigator are popped, so a normal screen is never
        // closed here.
        if (findNavController().currentDestination?.navigatorName == "dialog") {
            navigateUp()
        }
    }

    private fun observeNetworkState() {
        // Tied to the fragment's own lifecycle, not the view's, and each network state is
        // forwarded to the view model.
        networkMonitor.observe(this) {
            viewModel.observeNetworkState(it)
        }
    }
}
