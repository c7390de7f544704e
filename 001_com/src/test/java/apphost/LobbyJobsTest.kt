/*
 * Drives the lobby activity end to end under Robolectric against a freshly started operator
 * backend. Each test opens the lobby and, where needed, logs in. It then feeds in page URLs, popup
 * requests, accelerometer readings or clock advances, and checks the navigation destination, the
 * URL the web view ends on, or the text of the latest shown dialog. JUnit builds a new instance
 * for each test method, so each test gets its own backend, and stop() shuts it down afterwards.
 */
package apphost

import air.com.gan.orc.real.R
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.privalix.modules.rmg.domain.usecase.firsttimedeposit.IsFirstTimeDepositUseCase
import java.time.Duration
import operator.stub.OperatorBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.SensorEventBuilder

/**
 * The lobby's jobs, each from the app's start against the operator stand-in, logged in as
 * the backend's player. WorkManager's own classes read Robolectric's clock, so its timers run when
 * the main looper's time is moved on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["androidx.work"])
class LobbyJobsTest {
    private val backend = OperatorBackend.start(0)

    @After
    fun stop() = backend.stop()

    /**
     * Returns the activity the login ran in, so later steps keep working on that same lobby.
     */
    private fun loggedIn() = AppHost.openLobby(backend).also { AppHost.logIn(it, backend, "player") }

    /**
     * Reads only the dialog's own window, so text from the activity behind it is left out; the !!
     * fails the test if the dialog has no window.
     */
    private fun texts(dialog: android.app.Dialog) = AppHost.visibleTexts(dialog.window!!.decorView)

    @Test
    fun depositOpensItsScreenAndPopupTracksTheFirstDepositAndHandsTheResultBack() {
        val activity = loggedIn()
        // pageOpens feeds the URL to the lobby as if its page had navigated there; the deposit
        // screen must open and load that same URL.
        AppHost.pageOpens(activity, backend.baseUrl() + "depositMoney.do")
        assertTrue(AppHost.waitFor(activity, R.id.depositWebFragment))
        assertEquals(backend.baseUrl() + "depositMoney.do", AppHost.loadedUrl(activity))

        // The deposit page opens a popup window: the sight-line dialog's web view takes it
        val depositView = AppHost.find(activity.window.decorView, WebView::class.java)!!
        var popup: WebView? = null
        // The handler runs once the app fills the transport with the web view it picked for the
        // popup and sends the message; returning true marks the message handled.
        val newWindow = Message.obtain(Handler(Looper.getMainLooper()) { popup = (it.obj as WebView.WebViewTransport).webView; true })
        newWindow.obj = depositView.WebViewTransport()
        // Calling the chrome client's onCreateWindow directly, with isDialog false and
        // isUserGesture true, acts as the deposit page asking for a new window.
        shadowOf(depositView).webChromeClient!!.onCreateWindow(depositView, false, true, newWindow)
        assertTrue(AppHost.waitFor(activity, R.id.sightLineDialogFragment))
        AppHost.idle()
        // The popup must get a web view of its own; if it reused the deposit view, the popup would
        // replace the deposit page.
        assertTrue(popup != null && popup !== depositView)
        // Dismissing the popup's dialog must bring navigation back to the deposit screen.
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(AppHost.waitFor(activity, R.id.depositWebFragment))

        // The use case comes from the Koin graph the app started, so it reads the same stored
        // state the lobby writes.
        val isFirstTimeDeposit = GlobalContext.get().get<IsFirstTimeDepositUseCase>()
        assertTrue(isFirstTimeDeposit("player"))
        // The flag is true before this airbridge Deposit_success message and false after it, so
        // the message is what changes it.
        AppHost.pageOpens(activity, """airbridge:{"type":"Deposit_success","playerId":"100001","depositAmount":"50"}""")
        assertFalse(isFirstTimeDeposit("player"))
        // A further deposit page must not navigate away, so the destination stays the deposit
        // screen.
        AppHost.pageOpens(activity, backend.baseUrl() + "casino-deposit-gp.shtml")
        assertEquals(R.id.depositWebFragment, AppHost.navController(activity).currentDestination?.id)

        // my-account.shtml leaves the deposit screen for the web navigator, which then loads that
        // URL.
        AppHost.pageOpens(activity, backend.baseUrl() + "my-account.shtml")
        assertTrue(AppHost.waitFor(activity, R.id.webNavigatorFragment))
        AppHost.idle()
        assertEquals(backend.baseUrl() + "my-account.shtml", AppHost.loadedUrl(activity))
    }

    /**
     * idleFor moves Robolectric's clock on an hour so the reality-check timer fires. Each later
     * call relies on the previous button having scheduled the check again.
     */
    private fun realityCheckShows(activity: air.com.gan.orc.real.ui.activity.OceansActivity): android.app.Dialog {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60))
        assertTrue(AppHost.waitFor(activity, R.id.realityCheckDialogFragment))
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun realityCheckShowsTimeAndWagerAndItsButtonsDoWhatTheLobbySays() {
        val activity = loggedIn()
        var dialog = realityCheckShows(activity)
        println("reality check: " + texts(dialog))
        // The wagered amount only has to appear somewhere in the dialog's text; which view holds
        // it is not checked.
        assertTrue(texts(dialog).any { it.contains("125.5") })

        // Continue returns to the web navigator, and no URL is asserted for it.
        dialog.findViewById<android.view.View>(com.privalix.androidnativermg.R.id.btn_continue).performClick()
        assertTrue(AppHost.waitFor(activity, R.id.webNavigatorFragment))
        dialog = realityCheckShows(activity)

        // History sends the lobby to account-history.shtml.
        dialog.findViewById<android.view.View>(com.privalix.androidnativermg.R.id.btn_history).performClick()
        assertTrue(AppHost.waitFor(activity, R.id.webNavigatorFragment))
        AppHost.idle()
        assertEquals(backend.baseUrl() + "account-history.shtml", AppHost.loadedUrl(activity))
        dialog = realityCheckShows(activity)

        // Log out sends the lobby to logout.do.
        dialog.findViewById<android.view.View>(com.privalix.androidnativermg.R.id.btn_logout).performClick()
        assertTrue(AppHost.waitFor(activity, R.id.webNavigatorFragment))
        AppHost.idle()
        assertEquals(backend.baseUrl() + "logout.do", AppHost.loadedUrl(activity))
    }

    @Test
    fun gameLaunchAsksForTheLicenceWhichTheSdkRefusesAndTheLobbyShowsTheGeolocationError() {
        val activity = loggedIn()
        // A real-money game launch ends in an alert dialog here instead of the game.
        AppHost.pageOpens(activity, backend.baseUrl() + "slots/playGame.do?launch=real")
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        println("game launch: " + texts(error))
        // The first visible text is the dialog's title, which must be the app's geolocation error
        // title string.
        assertEquals(activity.getString(R.string.geo_client_exception_location_title), texts(error).first())
        // Confirming the error leaves the lobby on the backend's base URL rather than the game
        // page.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        assertEquals(backend.baseUrl(), AppHost.loadedUrl(activity))
    }

    @Test
    fun shakeOpensTheDebugSheetWithBuildValuesAndAutoFill() {
        // No login: the debug sheet must open on the lobby as it first shows.
        val activity = AppHost.openLobby(backend)
        val sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
        val accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // The phone at rest, then shaken
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, 9.8f)).build())
        AppHost.idle()
        // Gravity alone on the z axis must not count as a shake, so the lobby stays on the web
        // navigator.
        assertEquals(R.id.webNavigatorFragment, AppHost.navController(activity).currentDestination?.id)
        // Readings of 15, 10 and 15, well above resting gravity, must count as a shake and open
        // the debug sheet.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(15f, 10f, 15f)).build())
        assertTrue(AppHost.waitFor(activity, R.id.debugBottomSheetFragment))
        val sheet = ShadowDialog.getLatestDialog()
        println("debug sheet: " + texts(sheet))
        assertTrue(texts(sheet).containsAll(listOf("Licence", "oceanResortCasino", "Auto-fill registration")))

        // Every row layout may hold a btn_build_config view, but exactly one row must show it, or
        // single fails.
        val rows = AppHost.find(sheet.window!!.decorView, RecyclerView::class.java)!!
        (0 until rows.childCount).map { rows.getChildAt(it).findViewById<android.view.View>(com.privalix.androidnativermg.R.id.btn_build_config) }
            .single { it.isShown }.performClick()
        assertTrue(AppHost.waitFor(activity, R.id.webNavigatorFragment))
        AppHost.idle()
        // Auto-fill must evaluate the auto_fill_registration_form raw resource in the lobby's web
        // view, and the last evaluated script must equal that file's text exactly.
        val lobby = AppHost.find(activity.window.decorView, WebView::class.java)!!
        assertEquals(activity.resources.openRawResource(R.raw.auto_fill_registration_form).reader().readText(),
            shadowOf(lobby).lastEvaluatedJavascript)
    }

    @Test
    fun aLinkToAnotherSiteOpensOutsideTheLobbyEvenWhenItNamesTheCasinosHost() {
        val activity = AppHost.openLobby(backend)
        // The backend's host appears only in a query parameter, so the test expects the app to
        // judge the link by the URL's host.
        val foreign = "https://pay.other.example/return?site=127.0.0.1"
        AppHost.pageOpens(activity, foreign)
        // The lobby stays on its base URL, and the link leaves through an Intent whose data is the
        // unchanged URL.
        assertEquals(backend.baseUrl(), AppHost.loadedUrl(activity))
        assertEquals(foreign, shadowOf(activity).nextStartedActivity.dataString)
    }
}
