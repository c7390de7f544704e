/*
 * Supplies fixed build settings, version values and relative page paths through one class that
 * implements both BuildConfigField interfaces, so each consumer reads the same values.
 */
package air.com.gan.orc.real.util

import com.privalix.modules.rmg.domain.buildconfigfield.BuildConfigField

class BuildConfigFieldImpl : BuildConfigField, com.privalix.androidnativermg.domain.BuildConfigField {

    override val isErrorHandlingInGameRequired: Boolean = false

    override val isReLogUponRelaunchRequired: Boolean = false

    override val appVersionName: String = "3.4.9"

    override val appVersionCode: Int = 1003040

    /**
     * urlTestPage, urlCreateAccount and urlForgotPassword have no override, so they can be reached
     * only through this concrete type and not through either interface.
     */
    val urlTestPage: String = "test-games.shtml"

    val urlCreateAccount: String = "newRegistration.shtml"

    override val urlTermsAndConditions: String = "terms.shtml"

    val urlForgotPassword: String = "forgotPassword.do"

    override val urlLogout: String = "logout.do"

    override val urlLaunchGame: String = "playGame.do"

    override val urlAccountHistory: String = "account-history.shtml"

    override val isNativeLogin: Boolean = true

    override val isRequestPermission: Boolean = true

    override val ignoreAllErrors: Boolean = true
}
