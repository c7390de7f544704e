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
import java.io.File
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
        // The bound debug service, as the system would hand it to OceansActivity
        val debugService = Robolectric.buildService(DebugService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DebugService::class.java), debugService.onBind(Intent())
        )
        if (debuggable) app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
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
