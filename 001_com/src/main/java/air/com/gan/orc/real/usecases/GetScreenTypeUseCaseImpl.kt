/*
 * Maps a navigation destination id to the kind of screen it shows: native, web view or undefined.
 * Nine ids are listed; any other id, including null, gives UNDEFINED.
 */
package air.com.gan.orc.real.usecases

import air.com.gan.orc.real.R

import com.privalix.modules.common.usecase.GetScreenTypeUseCase
import com.privalix.modules.common.usecase.ScreenType

class GetScreenTypeUseCaseImpl : GetScreenTypeUseCase {
    override fun invoke(id: Int?): ScreenType = when (id) {
        R.id.splashFragment -> ScreenType.NATIVE
        R.id.environmentDialogFragment -> ScreenType.NATIVE
        R.id.webNavigatorFragment -> ScreenType.WEB_VIEW
        R.id.loginFragment -> ScreenType.NATIVE
        R.id.securityQuestionsDialogFragment -> ScreenType.NATIVE
        R.id.twoFactorAuthFragment -> ScreenType.NATIVE
        // Terms-and-conditions and forgot-password are web-view screens, like the web navigator.
        R.id.acceptTermsAndConditionsFragment -> ScreenType.WEB_VIEW
        R.id.forgotPasswordFragment -> ScreenType.WEB_VIEW
        R.id.realityCheckDialogFragment -> ScreenType.NATIVE
        else -> ScreenType.UNDEFINED
    }
}
