package apphost

import air.com.gan.orc.real.R
import android.widget.RadioButton
import com.privalix.modules.environment.service.UrlDataService
import java.io.File
import operator.stub.OperatorBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as its host would (App, then OceansActivity) against the operator stand-in on
 * this machine, picks that server in the environment picker, and prints each screen it reaches;
 * the picker and the lobby are also drawn into target/app-start-picker.png and target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun run() {
        val backend = OperatorBackend.start(0)
        try {
            AppHost.prepare(debuggable = true)
            // The app's own base-URL setting, pointed at this machine
            GlobalContext.get().get<UrlDataService>().baseUrl = backend.baseUrl()
            val activity = AppHost.launch()
            check(AppHost.waitFor(activity, R.id.environmentDialogFragment)) { "no environment picker" }
            print(activity)
            AppHost.screenshot(activity, File("target/app-start-picker.png"))
            activity.findViewById<android.view.ViewGroup>(com.privalix.androidnativermg.R.id.radio_group_environment)
                .let { group -> (0 until group.childCount).map { group.getChildAt(it) as RadioButton } }
                .first { it.text == backend.baseUrl() }.performClick()
            activity.findViewById<android.view.View>(com.privalix.androidnativermg.R.id.btn_okay).performClick()
            check(AppHost.waitFor(activity, R.id.webNavigatorFragment)) { "no lobby" }
            print(activity)
            println("web view loads: ${AppHost.loadedUrl(activity)}")
            AppHost.screenshot(activity, File("target/app-start.png"))
            println("screens drawn: target/app-start-picker.png, target/app-start.png")
        } finally {
            backend.stop()
        }
    }

    private fun print(activity: air.com.gan.orc.real.ui.activity.OceansActivity) {
        println("screen: ${AppHost.navController(activity).currentDestination?.displayName}")
        AppHost.visibleTexts(activity.window.decorView).forEach { println("    $it") }
    }
}
