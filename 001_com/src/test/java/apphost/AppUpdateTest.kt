/*
 * Runs the app's splash-time update check against Play Core's FakeAppUpdateManager, which each
 * test scripts before launch with an available version code, an optional update type and a
 * priority. start points the app at the local operator backend and loads a Koin module that
 * rebinds AppUpdateService, so the real service implementation talks to the fake store. The module
 * is loaded before launch, so the splash resolves this binding. The tests follow three outcomes: a
 * forced-update screen, an optional one left with Not now, and a flexible download whose end is
 * shown in a snackbar.
 */
package apphost

import air.com.gan.orc.real.R
import air.com.gan.orc.real.ui.activity.OceansActivity
import android.net.Uri
import android.os.Looper
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.privalix.modules.appupdate.domain.services.AppUpdateService
import com.privalix.modules.appupdate.domain.services.AppUpdateServiceImpl
import com.privalix.modules.appupdate.domain.services.AppUpdateStateService
import com.privalix.modules.appupdate.domain.services.AppUpdateStateTransitionService
import com.privalix.modules.environment.service.UrlDataService
import operator.stub.OperatorBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The splash's update check, with Play Core's FakeAppUpdateManager standing in for the Play
 * Store that this host lacks (without it the real AppUpdateManager fails and the app goes on, as
 * every other start here shows).
 */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    /**
     * JUnit creates one instance per test, so each test gets its own backend, and stop() shuts it
     * down afterwards.
     */
    private val backend = OperatorBackend.start(0)
    /**
     * The fake store is shared by start's binding and by the test, which scripts it and drives it.
     */
    private val store = FakeAppUpdateManager(RuntimeEnvironment.getApplication())

    private fun start(): OceansActivity {
        AppHost.prepare(debuggable = true)
        GlobalContext.get().get<UrlDataService>().baseUrl = backend.baseUrl()
        loadKoinModules(module {
            single<AppUpdateService> {
                // The state service is resolved as AppUpdateStateService and cast to its
                // transition interface, so the bound object must implement both; the other three
                // dependencies are resolved from the loaded modules.
                AppUpdateServiceImpl(store, get<AppUpdateStateService>() as AppUpdateStateTransitionService, get(), get(), get())
            }
        })
        return AppHost.launch()
    }

    /**
     * Returns null when no snackbar is in the view tree, so the assertions fail instead of
     * throwing.
     */
    private fun snackbarTexts(activity: OceansActivity) =
        AppHost.find(activity.window.decorView, Snackbar.SnackbarLayout::class.java)?.let { AppHost.visibleTexts(it) }

    @After
    fun stop() = backend.stop()

    @Test
    fun aForcedUpdateShowsTheForceScreenWhichLeadsOnlyToThePlayStore() {
        // With priority 4 and no update type given, this test expects the forced screen; the
        // optional tests below use priority 1.
        store.setUpdateAvailable(1003050)
        store.setUpdatePriority(4)
        val activity = start()
        assertTrue(AppHost.waitFor(activity, R.id.forceUpdateAppFragment))
        assertEquals(listOf("Update required", "This version is no longer supported. Update the app in the Play Store to go on playing.", "Update"),
            AppHost.visibleTexts(activity.window.decorView))
        activity.findViewById<View>(R.id.btn_app_update).performClick()
        // The Update button leads only to the Play Store listing for this package.
        assertEquals(Uri.parse("market://details?id=air.com.gan.orc.real"), shadowOf(activity).nextStartedActivity.data)
        // Back on the force screen finishes the activity instead of letting the user go past it.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anOptionalUpdateThatPlayCannotRunInAppIsOfferedAndNotNowGoesOn() {
        // An update that allows only IMMEDIATE, at low priority, is expected to show the app's own
        // optional screen.
        store.setUpdateAvailable(1003050, AppUpdateType.IMMEDIATE)
        store.setUpdatePriority(1)
        val activity = start()
        assertTrue(AppHost.waitFor(activity, R.id.optionalUpdateAppFragment))
        assertEquals(listOf("Update available", "A new version of the app is in the Play Store.", "Update", "Not now"),
            AppHost.visibleTexts(activity.window.decorView))
        activity.findViewById<View>(R.id.btn_app_update_not_now).performClick()
        // Not now carries on to the environment picker.
        assertTrue(AppHost.waitFor(activity, R.id.environmentDialogFragment))
    }

    /** An optional update that Play runs in the app: the user accepts it and it downloads. */
    private fun startFlexibleDownload(): OceansActivity {
        store.setUpdateAvailable(1003050, AppUpdateType.FLEXIBLE)
        store.setUpdatePriority(1)
        val activity = start()
        // The fake shows its confirmation dialog once the app starts the flexible flow. The user's
        // acceptance and the start of the download are then played in that order.
        AppHost.waitUntil { store.isConfirmationDialogVisible }
        store.userAcceptsUpdate()
        store.downloadStarts()
        return activity
    }

    @Test
    fun aFlexibleUpdateDownloadsBehindTheAppAndOffersTheRestart() {
        val activity = startFlexibleDownload()
        // The app reaches the picker while the download is still running.
        assertTrue(AppHost.waitFor(activity, R.id.environmentDialogFragment))
        store.downloadCompletes()
        // Idles so the app's reaction to the completed download has shown the snackbar before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("An update has been downloaded.", "Restart"), snackbarTexts(activity))
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        // Restart asks the store to complete the update, which the fake reports by showing its
        // install splash screen.
        assertTrue(store.isInstallSplashScreenVisible)
    }

    @Test
    fun aFailedFlexibleUpdateIsToldInASnackbar() {
        val activity = startFlexibleDownload()
        // Fails the download that has started; the app reports this with a Retry action.
        store.downloadFails()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("The update failed.", "Retry"), snackbarTexts(activity))
    }
}
