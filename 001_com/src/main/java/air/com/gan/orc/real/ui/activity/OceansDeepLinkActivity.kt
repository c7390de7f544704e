package air.com.gan.orc.real.ui.activity

import com.privalix.androidnativermg.ui.activity.BaseDeepLinkActivity

/**
 * Takes the app's links (oceanresortcasino://game/<game> or oceanresortcasino://<page>, see the
 * manifest) and hands them to OceansActivity, which opens them in the lobby.
 */
class OceansDeepLinkActivity : BaseDeepLinkActivity() {
    override val activityClass: Class<*> = OceansActivity::class.java
}
