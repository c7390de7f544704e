package air.com.gan.orc.real.ui.activity

import air.com.gan.orc.real.R
import android.view.View
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.RadioGroup
import apphost.AppHost
import com.privalix.modules.environment.service.StateDataService
import com.privalix.modules.environment.service.UrlDataService
import operator.stub.OperatorBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.privalix.androidnativermg.R as Views

/** The start, the environment picker and the lobby, as the host runs the app, on the operator stand-in. */
@RunWith(RobolectricTestRunner::class)
class OceansActivityTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own backend, which is
     * stopped after that test.
     */
    private val backend = OperatorBackend.start(0)

    @After
    fun stopBackend() = backend.stop()

    private fun start(debuggable: Boolean): OceansActivity {
        AppHost.prepare(debuggable)
        // Set between prepare and launch, so the app's first requests already go to the backend.
        GlobalContext.get().get<UrlDataService>().baseUrl = backend.baseUrl()
        return AppHost.launch()
    }

    private fun OceansActivity.pick(server: String, gamesTest: Boolean = false) {
        assertTrue(AppHost.waitFor(this, R.id.environmentDialogFragment))
        // Each radio button is matched by its text, the server URL; first throws if no button
        // shows that URL.
        val servers = findViewById<RadioGroup>(Views.id.radio_group_environment)
        (0 until servers.childCount).map { servers.getChildAt(it) as RadioButton }.first { it.text == server }.performClick()
        if (gamesTest) findViewById<View>(Views.id.switch_games).performClick()
        findViewById<View>(Views.id.btn_okay).performClick()
        // Pressing okay stores the choice and leads to the web navigator; the helper fails unless
        // that screen is reached.
        assertTrue(AppHost.waitFor(this, R.id.webNavigatorFragment))
    }

    @Test
    fun outsideTheLiveEnvironmentTheStartOpensThePickerThenTheLobby() {
        start(debuggable = true).pick(backend.baseUrl())
    }

    @Test
    fun inTheLiveEnvironmentTheStartNeedsThePlayersLocation() {
        // Play services can't locate the player here, so the splash stays with its retryable error.
        val activity = start(debuggable = false)
        val error = activity.getString(R.string.location_error)
        assertTrue(AppHost.waitUntil { error in AppHost.visibleTexts(activity.window.decorView) })
        assertEquals(R.id.splashFragment, AppHost.navController(activity).currentDestination?.id)
    }

    @Test
    fun thePickedServerIsTheLobbysBaseUrlAndTheGamesTestSwitchIsKept() {
        val activity = start(debuggable = true)
        activity.pick(backend.baseUrl(), gamesTest = true)
        assertEquals(backend.baseUrl(), GlobalContext.get().get<UrlDataService>().baseUrl)
        // With the games-test switch on, the lobby loads the test page under the base URL instead
        // of the base URL itself.
        assertEquals(backend.baseUrl() + "test-games.shtml", AppHost.loadedUrl(activity))
        assertTrue(GlobalContext.get().get<StateDataService>().isGamesTestPageChecked)
    }

    @Test
    fun theLobbyLoadsTheBaseUrlAndALoginLinkOpensTheLoginScreen() {
        val activity = start(debuggable = true)
        activity.pick(backend.baseUrl())
        assertEquals(backend.baseUrl(), AppHost.loadedUrl(activity))
        // The page follows a login link; the app answers with its own login screen.
        val webView = AppHost.find(activity.window.decorView, WebView::class.java)!!
        // A result of true means the app handles the link itself instead of letting the page load
        // it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, backend.baseUrl() + "login.shtml"))
        assertTrue(AppHost.waitFor(activity, R.id.loginFragment))
    }
}
