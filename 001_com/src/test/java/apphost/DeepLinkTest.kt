/*
 * Checks how deep links reach the lobby. tap resolves a view intent through the package manager,
 * asserts that the manifest routes it to OceansDeepLinkActivity, starts that activity, and returns
 * the intent it forwards. One test hands that intent through newIntent to an OceansActivity that
 * is already in the lobby. The other starts OceansActivity with the intent and expects the link to
 * load once the lobby shows.
 */
package apphost

import air.com.gan.orc.real.ui.activity.OceansActivity
import air.com.gan.orc.real.ui.activity.OceansDeepLinkActivity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.privalix.modules.environment.service.UrlDataService
import operator.stub.OperatorBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A link the system hands to the app's deep-link activity opens in the lobby. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val backend = OperatorBackend.start(0)

    @Before
    fun prepare() {
        AppHost.prepare(debuggable = true)
        GlobalContext.get().get<UrlDataService>().baseUrl = backend.baseUrl()
    }

    @After
    fun stop() = backend.stop()

    /** What the system does with a tapped link: the activity that the manifest names for it takes it and hands it on. */
    private fun tap(link: String): Intent {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        // Resolution goes through the manifest's intent filters, so a change to the scheme or host
        // there fails the assertion below.
        val handler = RuntimeEnvironment.getApplication().packageManager.resolveActivity(view, 0)!!.activityInfo.name
        assertEquals(OceansDeepLinkActivity::class.java.name, handler)
        val deepLinkActivity = Robolectric.buildActivity(OceansDeepLinkActivity::class.java, view).setup().get()
        // The deep-link activity finishes at once; its only output is the activity it starts.
        assertTrue(deepLinkActivity.isFinishing)
        return shadowOf(deepLinkActivity).nextStartedActivity
    }

    @Test
    fun aGameLinkOpensTheGameInTheRunningLobby() {
        val app = Robolectric.buildActivity(OceansActivity::class.java).setup()
        assertTrue(AppHost.openLobby(app.get(), backend.baseUrl()))
        val handedOn = tap("oceanresortcasino://game/blackjack")
        // The game link becomes a path with a leading slash, carried in the deep_link_arg extra.
        assertEquals("/blackjack/playGame.do?launch=real", handedOn.getStringExtra("deep_link_arg"))
        app.newIntent(handedOn)
        shadowOf(Looper.getMainLooper()).idle()
        // The lobby loads the path against the backend's base URL with the leading slash dropped.
        assertEquals(backend.baseUrl() + "blackjack/playGame.do?launch=real", AppHost.loadedUrl(app.get()))
    }

    @Test
    fun aLinkThatStartsTheAppOpensOnceTheLobbyShows() {
        val handedOn = tap("oceanresortcasino://promotions.shtml")
        val activity = Robolectric.buildActivity(OceansActivity::class.java, handedOn).setup().get()
        assertTrue(AppHost.openLobby(activity, backend.baseUrl()))
        // The link waits through the environment picker and loads only after the lobby shows.
        assertEquals(backend.baseUrl() + "promotions.shtml", AppHost.loadedUrl(activity))
    }
}
