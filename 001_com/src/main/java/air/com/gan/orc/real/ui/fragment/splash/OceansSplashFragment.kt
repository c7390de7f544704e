/*
 * Runs the splash screen's startup: onCreate registers activity-result launchers, subscribes to
 * app-update events and starts the update flow, while onViewCreated subscribes to error,
 * navigation, permission and location-services events and requests permissions. A granted
 * permission goes to the view model's location-services check, and results from the system update
 * UI and the location-services dialog return through the two launchers to the update service or
 * view model. Two flags carry state across onStart calls, so a return from the system settings
 * screen re-checks permissions instead of prompting again.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package air.com.gan.orc.real.ui.fragment.splash

import air.com.gan.orc.real.R
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.privalix.androidnativermg.databinding.FragmentSplashBinding
import com.privalix.androidnativermg.extensions.navigateSafe
import com.privalix.androidnativermg.extensions.showConfirmDialog
import com.privalix.androidnativermg.extensions.showErrorDialog
import com.privalix.androidnativermg.ui.fragment.BaseFragment
import com.privalix.androidnativermg.utils.buildversion.BuildVersionProviderObj
import com.privalix.androidnativermg.utils.permission.LocationPermissionWrapper
import com.privalix.androidnativermg.utils.permission.PermissionHelper
import com.privalix.androidnativermg.utils.permission.PermissionListener
import com.privalix.modules.appupdate.domain.event.AppUpdateNavigationEvent
import com.privalix.modules.appupdate.domain.event.CheckForAppUpdateEvent
import com.privalix.modules.appupdate.domain.model.AppUpdateNavigationType
import com.privalix.modules.appupdate.domain.services.AppUpdateService
import com.privalix.modules.common.event.Navigation
import com.privalix.modules.common.event.NavigationEvent
import com.privalix.modules.common.event.error.ErrorEvent
import com.privalix.modules.rmg.event.RequestLocationServicesEvent
import com.privalix.modules.rmg.event.permission.RequestPermissionEvent
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class OceansSplashFragment : BaseFragment<FragmentSplashBinding, OceansSplashVM>() {

    override val viewModel: OceansSplashVM by viewModel()

    /**
     * Resolved lazily from the fragment's Koin scope on first use, which on Android 12 and above
     * is in onCreate.
     */
    private val locationPermissionWrapper: LocationPermissionWrapper by lazy {
        getKoinScope().get()
    }

    private val appUpdateService: AppUpdateService by lazy {
        getKoinScope().get()
    }

    /**
     * Set after the first permission check in onStart, so later onStart calls skip that check.
     */
    private var showPermissionsDialog = false
    /**
     * Set when the user is sent to app settings; while true, each onStart re-checks the grant and
     * finishes the activity if permissions are still missing.
     */
    private var locationPermissionRequested = false

    override val layoutId: Int get() = R.layout.fragment_splash


    /**
     * Assigned in onCreate, which is before the fragment starts, as result launchers require.
     */
    private lateinit var locationServicesLauncher: ActivityResultLauncher<IntentSenderRequest>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Done before any permission request in onViewCreated or onStart, so the extra permissions
        // are part of those requests.
        if (BuildVersionProviderObj.isAndroid12AndAbove()) {
            locationPermissionWrapper.addBluetoothLocationPermissions()
        }
        // RESULT_OK from the resolution dialog re-runs the location-services check; any other
        // code, such as a cancel, is reported to the view model as disabled.
        locationServicesLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                onLocationServicesEnabled()
            } else {
                onLocationServicesDisabled()
            }
        }

        // The callback hands the update service's intent sender to onStartIntentSenderForResult,
        // so the update UI's result returns through playCoreUpdateActivityLauncher.
        CheckForAppUpdateEvent::class.subscribe {
            appUpdateService.checkForAppUpdate(
                it.currentAppVersionCode,
                it.remoteConfigLatestRelease,
            ) { intentSender, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options ->
                onStartIntentSenderForResult(intentSender, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options)
            }
        }
        // Only the two update screen types navigate; any other type is ignored.
        AppUpdateNavigationEvent::class.subscribe {
            when (it.type) {
                AppUpdateNavigationType.FORCE_UPDATE_FRAGMENT -> navigateToForceUpdateAppFragment()
                AppUpdateNavigationType.OPTIONAL_UPDATE_FRAGMENT -> navigateToOptionalUpdateAppFragment()
                else -> Unit
            }
        }

        // Called after both update subscriptions exist, so events raised by the flow already have
        // handlers.
        appUpdateService.startAppUpdateFlow()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Subscribed here rather than in onCreate because these handlers show dialogs or navigate,
        // which needs the view.
        ErrorEvent::class.subscribe { event ->
            showErrorDialog(message = event.message)
        }
        NavigationEvent::class.subscribe { event ->
            navigate(event)
        }
        RequestPermissionEvent::class.subscribe {
            locationPermissionWrapper.checkPermissionsStatus(this, listener)

        }
        RequestLocationServicesEvent::class.subscribe {
            onRequestLocationServicesEvent(it)
        }
        // Requests permissions only while the fragment is attached to an activity.
        activity?.let { locationPermissionWrapper.requestPermissions(this, listener) }
    }

    /**
     * Built when the fragment is constructed; the view model and context are only read when a
     * callback runs.
     */
    private val listener = object : PermissionListener {
        override fun onPermissionGranted() {
            viewModel.checkLocationServices()
        }

        override fun onShowPermissionNeeded(fragment: Fragment, missingPermissions: String) {
            // The positive button sets locationPermissionRequested before opening settings, so
            // onStart checks the grant on return; the negative button closes the activity, since
            // startup does not go on without the permissions.
            this@OceansSplashFragment.showConfirmDialog(
                title = getString(R.string.perm_needed_title),
                message = getString(R.string.perm_needed_content, missingPermissions),
                positiveText = getString(R.string.location_open_settings),
                positiveListener = { _, _ ->
                    locationPermissionRequested = true
                    PermissionHelper.launchPermissionSettings(requireContext())
                },
                negativeText = getString(R.string.close),
                negativeListener = { _, _ ->
                    activity?.finish()
                }
            )
        }
    }

    /**
     * Registered in a property initializer, so registration happens when the fragment is
     * constructed.
     */
    private val playCoreUpdateActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                onPlayCoreUpdateResultOk()
            } else {
                onPlayCoreUpdateResultCancelled()
            }
        }

    private fun onStartIntentSenderForResult(
        intent: IntentSender,
        requestCode: Int,
        fillInIntent: Intent?,
        flagsMask: Int,
        flagsValues: Int,
        extraFlags: Int,
        options: Bundle?,
    ) {
        // The builder takes values first and mask second, the reverse of this method's parameters,
        // so the arguments are swapped on purpose.
        val request = IntentSenderRequest.Builder(intent).setFillInIntent(fillInIntent).setFlags(flagsValues, flagsMask).build()
        try {
            // Reported as shown before launching; if no activity can handle the request, the
            // service is told the UI was not shown. Other exceptions are not caught here.
            appUpdateService.onPlayCoreUpdateUIShown()
            playCoreUpdateActivityLauncher.launch(request)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
            appUpdateService.onPlayCoreUpdateUINotShown()
        }
    }

    private fun onPlayCoreUpdateResultOk() {
        appUpdateService.onPlayCoreUpdateResultOk()
    }

    private fun onPlayCoreUpdateResultCancelled() {
        appUpdateService.onPlayCoreUpdateResultCancelled()
    }

    /**
     * First start: neither flag is set, so permissions are checked once and showPermissionsDialog
     * becomes true. After a trip to settings, locationPermissionRequested is true, so the grant is
     * checked and either the activity finishes or location services are checked.
     */
    override fun onStart() {
        super.onStart()
        context?.let {
            if (locationPermissionRequested) {
                if (!locationPermissionWrapper.areLocationPermissionGranted(it)) {
                    this.activity?.finish()
                } else {
                    viewModel.checkLocationServices()
                }
            } else if (!showPermissionsDialog) {
                locationPermissionWrapper.checkPermissionsStatus(this, listener)
                showPermissionsDialog = true
            }
        }
    }

    fun navigate(navigation: NavigationEvent) {
        // Skipped when there is no view; Navigation values other than the two below do nothing.
        view?.let {
            when (navigation.navigation) {
                Navigation.ENVIRONMENT_DIALOG -> navigateToEnvironments()
                Navigation.BASE_URL -> navigateToBaseUrl()
                else -> Unit
            }
        }
    }

    fun navigateToBaseUrl() {
        val deepLink = viewModel.deepLink
        // A null or empty deep link opens the web navigator in SET_NAVIGATOR mode; otherwise it
        // opens with UNKNOWN_URL and the link.
        if (deepLink.isNullOrEmpty()) {
            val action = OceansSplashFragmentDirections.actionSplashFragmentToWebNavigatorFragment(Navigation.SET_NAVIGATOR)
            this@OceansSplashFragment.navigateSafe(R.id.splashFragment, action)
        } else {
            val action = OceansSplashFragmentDirections.actionSplashFragmentToWebNavigatorFragment(Navigation.UNKNOWN_URL, deepLink)
            this@OceansSplashFragment.navigateSafe(R.id.splashFragment, action)
        }
    }

    fun navigateToEnvironments() {
        val action = R.id.action_splashFragment_to_environmentDialogFragment
        this@OceansSplashFragment.navigateSafe(R.id.splashFragment, action)
    }

    private fun onRequestLocationServicesEvent(event: RequestLocationServicesEvent) {
        // With a resolvable exception the system resolution dialog is launched, and its result
        // comes back through locationServicesLauncher. If that launch throws, or no exception is
        // given, the system location settings screen opens instead, which returns no result here.
        if (event.resolvableApiException != null) {
            try {
                event.resolvableApiException?.let { ex ->
                    locationServicesLauncher.launch(
                        IntentSenderRequest.Builder(ex.resolution).build()
                    )
                }
            } catch (e: Exception) {
                Timber.e(e)
                startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        } else {
            startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

    private fun onLocationServicesEnabled() {
        viewModel.checkLocationServices()
    }

    private fun onLocationServicesDisabled() {
        viewModel.onLocationServicesDisabled()
    }

    private fun navigateToForceUpdateAppFragment() {
        val action = OceansSplashFragmentDirections.actionSplashFragmentToForceUpdateAppFragment()
        this@OceansSplashFragment.navigateSafe(R.id.splashFragment, action)
    }

    private fun navigateToOptionalUpdateAppFragment() {
        val action = OceansSplashFragmentDirections.actionSplashFragmentToOptionalUpdateAppFragment()
        this@OceansSplashFragment.navigateSafe(R.id.splashFragment, action)
    }
}
