package air.com.gan.orc.real.ui.fragment.login

import air.com.gan.orc.real.R
import air.com.gan.orc.real.ui.activity.OceansActivity
import air.com.gan.orc.real.ui.fragment.webview.OceansWebNavigatorFragment
import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import apphost.AppHost
import com.privalix.modules.environment.service.UrlDataService
import com.privalix.modules.rmg.domain.usecase.usermanagement.GetUserUseCase
import operator.stub.OperatorBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import com.privalix.androidnativermg.R as Views

/**
 * The login jobs as a player runs them: from the app's start to the lobby, its login link,
 * then typing and tapping on the login screen and each challenge's screen, on the operator stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {

    private val backend = OperatorBackend.start(0)
    private lateinit var activity: OceansActivity

    @Before
    fun startAtTheLoginScreen() {
        AppHost.prepare(debuggable = true)
        GlobalContext.get().get<UrlDataService>().baseUrl = backend.baseUrl()
        activity = AppHost.launch()
        assertTrue(AppHost.openLobby(activity, backend.baseUrl()))
        openLogin()
    }

    @After
    fun stopBackend() = backend.stop()

    /**
     * Robolectric's web view loads no page, so the test calls the client's link handler directly,
     * as the page would.
     */
    private fun openLogin() {
        val webView = AppHost.find(activity.window.decorView, WebView::class.java)!!
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, backend.baseUrl() + "login.shtml")
        reaches(R.id.loginFragment)
    }

    private fun reaches(destination: Int) = assertTrue(AppHost.waitFor(activity, destination))
    private fun type(id: Int, text: String?) = activity.findViewById<EditText>(id).setText(text)
    private fun tap(id: Int) = activity.findViewById<View>(id).performClick()
    private fun texts() = AppHost.visibleTexts(activity.window.decorView)
    private fun message() = AppHost.dialogTexts().first()

    private fun logIn(alias: String, password: String = "Oceans#2024") {
        type(Views.id.edt_username, alias)
        type(Views.id.edt_password, password)
        tap(Views.id.btn_login)
    }

    private fun enterToken(token: String?) {
        type(Views.id.edt_token, token)
        tap(Views.id.btn_okay)
    }

    /** Back in the lobby, logged in, with the user stored and its reality-check interval (60 minutes). */
    private fun assertLoggedInAs(alias: String) {
        reaches(R.id.webNavigatorFragment)
        // The lobby is the primary navigation fragment of the fragment in R.id.content. Its view
        // model reports the login only once it has completed, so the check polls.
        val lobby = activity.supportFragmentManager.findFragmentById(R.id.content)!!
            .childFragmentManager.primaryNavigationFragment as OceansWebNavigatorFragment
        assertTrue(AppHost.waitUntil { lobby.viewModel.isLoggedIn })
        val user = GlobalContext.get().get<GetUserUseCase>()()!!
        // 3_600_000 ms is 60 × 60 × 1000, which is the 60-minute interval.
        assertEquals(listOf(alias, 3_600_000L), listOf(user.alias, user.realityCheckIntervalInMillis))
    }

    @Test
    fun logInChecksEachFieldAndThePasswordThenReturnsToTheLobbyLoggedIn() {
        // The checks come in order, each reported in a dialog: an empty alias first, then an empty
        // password, then a wrong password. The right password then logs in.
        logIn("", "")
        assertEquals(activity.getString(R.string.error_missing_username), message())
        logIn("player", "")
        assertEquals(activity.getString(R.string.error_missing_password), message())
        logIn("player", "Oceans#2023")
        assertEquals(activity.getString(R.string.error_credentials), message())
        logIn("player")
        assertLoggedInAs("player")
    }

    @Test
    fun securityQuestionsAreAskedAgainUntilAnsweredRightThenTheLobby() {
        logIn("questions")
        reaches(R.id.securityQuestionsDialogFragment)
        assertTrue(texts().containsAll(listOf("What was the name of your first pet?", "In which city were you born?")))
        val answer = { first: String, second: String ->
            type(Views.id.edt_security_answer_one, first)
            type(Views.id.edt_security_answer_two, second)
            tap(Views.id.btn_okay)
        }
        // Wrong answers give the security-questions error and the screen asks again; the right
        // pair then finishes the login.
        answer("Max", "Reno")
        assertEquals(activity.getString(R.string.error_security_questions), message())
        answer("rex", "Atlantic City")
        assertLoggedInAs("questions")
    }

    @Test
    fun aTokenIsRefusedWhenWrongReplacedWhenResentExpiredWhenOldAndATrustedDeviceAsksNoMore() {
        logIn("twofactor")
        reaches(R.id.twoFactorAuthFragment)
        enterToken("00000000")
        assertTrue(AppHost.waitUntil { "The token is incorrect" in texts() })
        // Kept before the resend, because the resend replaces it and this old token is expected to
        // be refused as expired.
        val firstToken = backend.lastTokenSent("twofactor")
        AppHost.tap(activity.window.decorView, activity.getString(R.string.two_fa_resend))
        assertTrue(AppHost.waitUntil { activity.getString(R.string.strong_authentication_screen_new_token) in texts() })
        enterToken(firstToken)
        assertEquals("The token has expired; please log in again", message())
        // An expired token ends the attempt and returns to the login screen.
        reaches(R.id.loginFragment)
        logIn("twofactor")
        reaches(R.id.twoFactorAuthFragment)
        enterToken(backend.lastTokenSent("twofactor"))
        assertLoggedInAs("twofactor")

        openLogin()
        logIn("trusted")
        reaches(R.id.twoFactorAuthFragment)
        // A first login on this device still asks for a token and shows the trusted-device text;
        // after that login, the same alias goes straight to the lobby.
        assertTrue(activity.getString(R.string.trusted_device_description) in texts())
        enterToken(backend.lastTokenSent("trusted"))
        assertLoggedInAs("trusted")
        openLogin()
        logIn("trusted")
        assertLoggedInAs("trusted")
    }

    @Test
    fun termsAreAcceptedOnceThePageHasLoadedThenTheLobby() {
        logIn("terms")
        reaches(R.id.acceptTermsAndConditionsFragment)
        val webView = AppHost.find(activity.window.decorView, WebView::class.java)!!
        assertEquals(backend.baseUrl() + "terms.shtml", AppHost.loadedUrl(activity))
        // The accept button stays disabled until the page reports that it has finished loading.
        assertFalse(activity.findViewById<View>(Views.id.btn_accept).isEnabled)
        // Robolectric's web view loads no page: the host reports the page as loaded.
        shadowOf(webView).webViewClient.onPageFinished(webView, AppHost.loadedUrl(activity))
        assertTrue(AppHost.waitUntil { activity.findViewById<View>(Views.id.btn_accept).isEnabled })
        tap(Views.id.btn_accept)
        assertLoggedInAs("terms")
    }

    @Test
    fun aRememberedAliasComesBackAndBiometricsLogInWithTheStoredPassword() {
        // This host reports strong biometrics, so the switch shows.
        tap(Views.id.switch_remember_username)
        // With remember already ticked, enabling biometrics before the first login lets the next
        // visit restore both the alias and the switch.
        tap(Views.id.switch_biometric_authentication)
        logIn("player")
        assertLoggedInAs("player")
        openLogin()
        assertEquals("player", activity.findViewById<TextView>(Views.id.edt_username).text.toString())
        assertTrue(activity.findViewById<CompoundButton>(Views.id.switch_biometric_authentication).isChecked)
        // With biometrics on, the login button opens the system prompt; a successful prompt logs
        // in with the password stored at the first login.
        tap(Views.id.btn_login)
        assertTrue(AppHost.waitUntil { ShadowBiometricPrompt.getCurrentPrompt() != null })
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertLoggedInAs("player")
    }

    @Test
    fun forgotPasswordOpensItsPageOnTheBaseUrl() {
        tap(Views.id.txt_forgot_password)
        reaches(R.id.forgotPasswordFragment)
        // The page address is built on the base URL set during setup.
        assertEquals(backend.baseUrl() + "forgotPassword.do", AppHost.loadedUrl(activity))
    }
}
