/*
 * Checks that the app shows its connectivity dialog when the network is lost and removes it when
 * the network returns. The test plays the system's part by hand: it changes the shadow
 * ConnectivityManager's default-network state and calls every registered network callback. It then
 * idles the main looper so the app's reaction runs before the dialog is looked up by its fragment
 * tag.
 */
package apphost

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.fragment.app.DialogFragment
import com.privalix.modules.environment.service.UrlDataService
import operator.stub.OperatorBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The host loses its network while the app runs, then gets it back. */
@RunWith(RobolectricTestRunner::class)
class ConnectivityTest {
    @Test
    fun losingTheNetworkShowsTheConnectivityDialogUntilItIsBack() {
        val backend = OperatorBackend.start(0)
        try {
            AppHost.prepare(debuggable = true)
            GlobalContext.get().get<UrlDataService>().baseUrl = backend.baseUrl()
            val activity = AppHost.launch()
            val host = shadowOf(activity.getSystemService(ConnectivityManager::class.java))
            val network = activity.getSystemService(ConnectivityManager::class.java).activeNetwork!!
            // A lambda, so each call looks the fragment up afresh; it returns null once the dialog
            // fragment has been removed.
            val dialog = { activity.supportFragmentManager.findFragmentByTag("ConnectivityDialogFragment") as DialogFragment? }

            host.setDefaultNetworkActive(false)
            // Each callback the app registered is told directly that the network is lost.
            host.networkCallbacks.forEach { it.onLost(network) }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("No connection", "Please check your internet connection."),
                AppHost.visibleTexts(dialog()!!.requireDialog().window!!.decorView))

            // Capabilities with a Wi-Fi transport, passed along with onAvailable so the app sees a
            // usable network again.
            val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
            host.setDefaultNetworkActive(true)
            host.networkCallbacks.forEach { it.onAvailable(network); it.onCapabilitiesChanged(network, wifi) }
            shadowOf(Looper.getMainLooper()).idle()
            // Null shows that the dialog was dismissed and its fragment removed.
            assertNull(dialog())
        } finally {
            backend.stop()
        }
    }
}
