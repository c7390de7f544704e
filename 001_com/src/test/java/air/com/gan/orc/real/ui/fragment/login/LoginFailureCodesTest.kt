/*
 * Drives the login screens from the app's start against a local MockWebServer. The server looks up
 * its reply to each request in replies, so each test sets the body for a step and then performs
 * that step. Setup answers the username step with a hash challenge, opens the lobby and follows
 * its login link, so every test starts on the login screen. The tests then loop over failure codes
 * and compare the message shown with the expected string resource or the server's own text.
 */
package air.com.gan.orc.real.ui.fragment.login

import air.com.gan.orc.real.R
import air.com.gan.orc.real.ui.activity.OceansActivity
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import apphost.AppHost
import com.privalix.modules.environment.service.UrlDataService
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.privalix.androidnativermg.R as Views

/**
 * The failure codes the login screens handle and the message each gives, through the screens from
 * the app's start, on a local server whose answer to each login step is set here.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFailureCodesTest {

    /**
     * Bound to the loopback address on port 0, so the system picks a free port; server.url builds
     * URLs that use it.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }

    /** The body each step answers, by method and last path segment, such as "POST hash". */
    private val replies = mutableMapOf<String, String>()
    private lateinit var activity: OceansActivity

    private val hashChallenge = challenge("HASH_AUTH", ""","salt":"s","nonce":"n","passwordHashType":"HASH_512"""")

    @Before
    fun startAtTheLoginScreen() {
        // The key is the method plus the last segment of the path, so a POST to /a/b/hash looks up
        // "POST hash". A request with no reply set gets a 404.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                replies["${request.method} ${request.path!!.substringAfterLast('/')}"]
                    ?.let { MockResponse().setHeader("Content-Type", "application/json").setBody(it) }
                    ?: MockResponse().setResponseCode(404)
        }
        // The first login step gets the hash challenge in every test here, so each test only sets
        // the replies for the steps after it.
        replies["POST username"] = hashChallenge
        AppHost.prepare(debuggable = true)
        GlobalContext.get().get<UrlDataService>().baseUrl = server.url("/").toString()
        activity = AppHost.launch()
        assertTrue(AppHost.openLobby(activity, server.url("/").toString()))
        val webView = AppHost.find(activity.window.decorView, WebView::class.java)!!
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, server.url("/login.shtml").toString())
        reaches(R.id.loginFragment)
    }

    @After
    fun stopServer() = server.shutdown()

    /**
     * more is inserted after the name inside the challenge object, so it must start with a comma.
     * For example, challenge("X") gives
     * {"status":"OUTSTANDING_CHALLENGE","reference":"r","challenge":{"name":"X"}}.
     */
    private fun challenge(name: String, more: String = "") =
        """{"status":"OUTSTANDING_CHALLENGE","reference":"r","challenge":{"name":"$name"$more}}"""

    /** The app reads a failure only with both its code and message. */
    private fun failure(code: Int, message: String = "Refused") =
        """{"status":"FAILURE","reference":"r","error":{"code":$code,"message":"$message"}}"""

    private fun text(id: Int) = activity.getString(id)
    private fun reaches(destination: Int) = assertTrue(AppHost.waitFor(activity, destination))
    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)
    private fun tap(id: Int) = activity.findViewById<View>(id).performClick()
    private fun feedback() = activity.findViewById<android.widget.TextView>(Views.id.txt_feedback).text.toString()

    private fun logIn() {
        type(Views.id.edt_username, "player")
        type(Views.id.edt_password, "secret")
        tap(Views.id.btn_login)
    }

    /**
     * The login screen stays up after each failure, so the loop logs in again with the next reply.
     * A blank server message falls back to the generic login error, while a non-blank one is shown
     * as it is.
     */
    @Test
    fun eachFailedLoginCodeGivesItsMessage() {
        mapOf(
            failure(2) to text(R.string.error_credentials),
            failure(7) to text(R.string.account_suspended_max_login_attempts),
            failure(201) to text(R.string.account_suspended),
            failure(9, "Log in after noon") to "Log in after noon",
            failure(9, " ") to text(R.string.error_login),
        ).forEach { (reply, message) ->
            replies["POST hash"] = reply
            logIn()
            assertEquals(message, AppHost.dialogTexts().first())
        }
    }

    @Test
    fun eachFailedSecurityQuestionsCodeGivesItsMessage() {
        // Two questions, with ids 1 and 2, lead to the security-questions screen.
        replies["POST hash"] = challenge("STRONG_AUTH", ""","questions":[{"id":1,"text":"Q1"},{"id":2,"text":"Q2"}]""")
        logIn()
        reaches(R.id.securityQuestionsDialogFragment)
        mapOf(
            failure(3) to text(R.string.error_login_expired),
            failure(301) to text(R.string.account_suspended),
            failure(9, "Call support") to "Call support",
        ).forEach { (reply, message) ->
            replies["POST security-questions"] = reply
            // Both answers are typed again in each round before the tap, so each round sends a
            // request that gets the new reply.
            type(Views.id.edt_security_answer_one, "a")
            type(Views.id.edt_security_answer_two, "b")
            tap(Views.id.btn_okay)
            assertEquals(message, AppHost.dialogTexts().first())
        }
    }

    @Test
    fun eachRefusedTokenOrResendGivesItsMessage() {
        replies["POST hash"] = challenge("TWO_FACTOR_TOKEN_AUTH")
        logIn()
        reaches(R.id.twoFactorAuthFragment)
        // A refused resend shows the text for its code
        mapOf(
            401 to text(R.string.strong_authentication_error_token_expired),
            3 to text(R.string.error_session_expired),
            302 to text(R.string.account_suspended_2fa),
        ).forEach { (code, message) ->
            replies["PUT token"] = failure(code)
            // A resend is a PUT to the token path. The message for its code appears in the
            // feedback text rather than a dialog, so the test polls for it.
            AppHost.tap(activity.window.decorView, text(R.string.two_fa_resend))
            assertTrue(message, AppHost.waitUntil { feedback() == message })
        }
        // A refused token shows the server's text; 401 (and 3) end the login, 302 hides the form
        replies["POST token"] = failure(401, "Log in again")
        type(Views.id.edt_token, "12345678")
        tap(Views.id.btn_okay)
        assertEquals("Log in again", AppHost.dialogTexts().first())
        // A 401 on the token ends the login, so the player must log in again to get back to the
        // token screen.
        reaches(R.id.loginFragment)
        logIn()
        reaches(R.id.twoFactorAuthFragment)
        replies["POST token"] = failure(302, "Too many codes")
        type(Views.id.edt_token, "12345678")
        tap(Views.id.btn_okay)
        // A 302 shows the server's text and hides the okay button, so no further token can be
        // sent.
        assertTrue(AppHost.waitUntil { feedback() == "Too many codes" && !activity.findViewById<View>(Views.id.btn_okay).isShown })
    }
}
