package apphost

import air.com.gan.orc.real.R
import air.com.gan.orc.real.ui.activity.OceansActivity
import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.privalix.androidnativermg.service.DebugService
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.privalix.modules.environment.service.UrlDataService
import java.io.File
import operator.stub.OperatorBackend
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSensor
import android.hardware.Sensor
import android.hardware.SensorManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The host's part for the app under Robolectric: its answers (granted permissions, the bound
 * debug service, a debuggable build), the launch of OceansActivity, waiting for a screen, and reading what it shows.
 */
object AppHost {

    fun prepare(debuggable: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
        )
        // An accelerometer, and the bound debug service, as the system would hand it to OceansActivity
        val sensors = app.getSystemService(SensorManager::class.java)
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val debugService = Robolectric.buildService(DebugService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DebugService::class.java), debugService.onBind(Intent())
        )
        // The default process, named after the package as Android names it, on a validated network
        app.applicationInfo.processName = app.packageName
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        if (debuggable) app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
    }

    /** From the start through the environment picker (the backend's server) to the lobby. */
    fun openLobby(backend: OperatorBackend): OceansActivity {
        prepare(debuggable = true)
        GlobalContext.get().get<UrlDataService>().baseUrl = backend.baseUrl()
        return launch().also { check(openLobby(it, backend.baseUrl())) { "no lobby" } }
    }

    /** The lobby page's login link, then the login screen with alias and the accounts' password, back to the lobby. */
    fun logIn(activity: OceansActivity, backend: OperatorBackend, alias: String) {
        pageOpens(activity, backend.baseUrl() + "login.do")
        check(waitFor(activity, R.id.loginFragment)) { "no login screen" }
        activity.findViewById<TextView>(com.privalix.androidnativermg.R.id.edt_username).text = alias
        activity.findViewById<TextView>(com.privalix.androidnativermg.R.id.edt_password).text = "Oceans#2024"
        activity.findViewById<View>(com.privalix.androidnativermg.R.id.btn_login).performClick()
        check(waitFor(activity, R.id.webNavigatorFragment)) { "not back in the lobby" }
        idle()
    }

    /** The shown page navigates to url, as a click on a link in it would. */
    fun pageOpens(activity: OceansActivity, url: String) {
        val webView = find(activity.window.decorView, WebView::class.java)!!
        if (!shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)) webView.loadUrl(url)
        idle()
    }

    /** Runs the main looper for a while, letting background calls finish. */
    fun idle() = repeat(40) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }

    fun launch(): OceansActivity = Robolectric.buildActivity(OceansActivity::class.java).setup().get()

    fun navController(activity: OceansActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.content) as NavHostFragment).navController

    /** Runs the main looper, letting background calls finish, until condition holds (30 s at most). */
    fun waitUntil(condition: () -> Boolean): Boolean {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) {
                shadowOf(Looper.getMainLooper()).idle()
                return true
            }
            Thread.sleep(50)
        }
        return false
    }

    fun waitFor(activity: OceansActivity, destination: Int) =
        waitUntil { navController(activity).currentDestination?.id == destination }

    /** In the environment picker, picks the server at baseUrl and confirms; true once the lobby shows. */
    fun openLobby(activity: OceansActivity, baseUrl: String): Boolean {
        if (!waitFor(activity, R.id.environmentDialogFragment)) return false
        val servers = activity.findViewById<ViewGroup>(com.privalix.androidnativermg.R.id.radio_group_environment)
        (0 until servers.childCount).map { servers.getChildAt(it) as TextView }.first { it.text == baseUrl }.performClick()
        activity.findViewById<View>(com.privalix.androidnativermg.R.id.btn_okay).performClick()
        return waitFor(activity, R.id.webNavigatorFragment)
    }

    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        else -> emptyList()
    }

    fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** Taps the shown view with this text. */
    fun tap(view: View, text: String) {
        fun all(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
        all(view).last { it.isShown && it is TextView && it.text.toString() == text }.performClick()
    }

    /** The texts of the dialog on show, once one shows; its last text, the button, is then tapped. */
    fun dialogTexts(): List<String> {
        check(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }) { "no dialog" }
        val decorView = ShadowDialog.getLatestDialog().window!!.decorView
        return visibleTexts(decorView).also { tap(decorView, it.last()) }
    }

    /** The URL the lobby's web view was last asked to load. */
    fun loadedUrl(activity: OceansActivity): String? =
        find(activity.window.decorView, WebView::class.java)?.let { shadowOf(it).lastLoadedUrl }

    fun screenshot(activity: OceansActivity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
