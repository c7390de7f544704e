/*
 * Hosts the nav_oceans navigation graph and wires in an image picker for web file uploads, a debug
 * service connection, app-update popups and deep-link routing. The debug connection is created in
 * onCreate, bound in onStart and unbound in onStop. A web page's file chooser hands its callback
 * to webFileHandler, whose openIntent launches the image-only picker. The picker result goes back
 * through that stored callback, which is then cleared. Incoming deep links are forwarded to the
 * web navigator fragment on screen, stored in the view model before navigating up, or met by
 * opening the splash fragment.
 */
package air.com.gan.orc.real.ui.activity

import air.com.gan.orc.real.R
import air.com.gan.orc.real.ui.fragment.webview.basewebnavigator.BaseWebNavigatorFragment
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.fragment.findNavController
import com.privalix.androidnativermg.databinding.ActivityOceansBinding
import com.privalix.androidnativermg.extensions.navigate
import com.privalix.androidnativermg.ui.activity.BaseDeepLinkActivity
import com.privalix.androidnativermg.ui.activity.BaseNavigationActivity
import com.privalix.androidnativermg.usecases.DebugServiceUseCaseInterface
import com.privalix.androidnativermg.utils.IWebFileHandler
import com.privalix.modules.appupdate.domain.event.PlayCoreFlexibleUpdateDownloadedEvent
import com.privalix.modules.appupdate.domain.event.PlayCoreFlexibleUpdateFailedEvent
import com.privalix.modules.appupdate.domain.services.AppUpdateService
import com.privalix.modules.appupdate.presentation.extensions.popupMessageForCompletePlayCoreFlexibleUpdate
import com.privalix.modules.appupdate.presentation.extensions.popupMessageForFailedPlayCoreFlexibleUpdate
import com.privalix.modules.common.event.Navigation
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class OceansActivity : BaseNavigationActivity<ActivityOceansBinding, OceansVM>() {

    override val graphId: Int
        get() = R.navigation.nav_oceans

    override val layoutId: Int
        get() = R.layout.activity_oceans

    override val viewModel: OceansVM by viewModel()

    private val appUpdateService: AppUpdateService by inject()

    private val debugServiceUseCase: DebugServiceUseCaseInterface by inject()

    /**
     * Pending file-chooser callback from the web content, set by valueCallback and answered once
     * by the picker result; it is null when nothing is pending.
     */
    private var webChromeClientValueCallback: ValueCallback<Array<Uri?>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debugServiceUseCase.createConnection(supportFragmentManager)

        // When a flexible update has downloaded, the popup's action asks the update service to
        // complete it.
        subscribe(PlayCoreFlexibleUpdateDownloadedEvent::class) {
            binding.content.popupMessageForCompletePlayCoreFlexibleUpdate(R.color.colorAccent) {
                appUpdateService.completeFlexibleUpdate()
            }
        }

        subscribe(PlayCoreFlexibleUpdateFailedEvent::class) {
            binding.content.popupMessageForFailedPlayCoreFlexibleUpdate(R.color.colorAccent)
        }
    }

    /**
     * Registration runs as a field initializer, so it happens before the activity reaches STARTED,
     * as the Activity Result API requires.
     */
    private val startSelectFileForResult = this.registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        webChromeClientValueCallback?.onReceiveValue(arrayOf(uri ?: Uri.EMPTY))
        // Cleared so that a later picker result cannot answer a callback that was already
        // answered.
        webChromeClientValueCallback = null
    }

    val webFileHandler = object : IWebFileHandler {
        override fun openIntent(intent: Intent) {
            try {
                // The intent passed in is ignored, and the picker is limited to images whatever
                // the page asked for.
                startSelectFileForResult.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            } catch (e: ActivityNotFoundException) {
                Timber.e(e, "Call to startActivityForResult failed.")
            }
        }

        override fun valueCallback(valueCallback: ValueCallback<Array<Uri?>>?) {
            webChromeClientValueCallback = valueCallback
        }
    }

    override fun onStart() {
        // The service is bound before super.onStart and unbound before super.onStop, so each start
        // is paired with one stop.
        debugServiceUseCase.bindService()
        super.onStart()
    }

    override fun onStop() {
        debugServiceUseCase.unbindService()
        super.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any other orientation value leaves the window background as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setBackgroundDrawable(getDrawable(R.drawable.bg_splashscreen_land))
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            window.setBackgroundDrawable(getDrawable(R.drawable.bg_splashscreen))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun saveDeepLink() {
        super.saveDeepLink()
        // Reads the extra under BaseDeepLinkActivity.DEEP_LINK_ARG and keeps it in the view model,
        // after the base class has handled it.
        viewModel.saveDeepLink(intent.getStringExtra(BaseDeepLinkActivity.DEEP_LINK_ARG))
    }

    override fun handleDeepLinkIntent(intent: Intent) {
        when (navHostFragment.findNavController().currentDestination?.id) {
            R.id.webNavigatorFragment -> {
                // A launcher intent with no extras, such as a tap on the app icon, carries no deep
                // link, so the web navigator is reopened instead of being asked to navigate.
                if (intent?.categories?.contains(Intent.CATEGORY_LAUNCHER) == true &&
                    intent.extras == null
                ) {
                    navHostFragment.navigate(R.id.webNavigatorFragment)
                    return
                }

                (navHostFragment.childFragmentManager.fragments[0] as BaseWebNavigatorFragment<*>).run {
                    navigate(Navigation.DEEP_LINK, intent?.getStringExtra("deep_link_arg"))
                }
            }
            else -> when (navHostFragment.childFragmentManager.backStackEntryCount) {
                0 -> navHostFragment.navigate(R.id.splashFragment)
                else -> {
                    viewModel.saveDeepLink(intent?.getStringExtra("deep_link_arg"))
                    navHostFragment.findNavController().navigateUp()
                }
            }
        }
    }
}
