package air.com.gan.orc.real.ui.activity

import com.privalix.modules.common.ui.viewmodel.BaseViewModel
import com.privalix.modules.rmg.domain.usecase.deeplink.SaveDeepLinkUseCase

/**
 * Keeps a deep link that arrives while another screen is open, for the lobby to open later.
 */
class OceansVM(private val saveDeepLinkUseCase: SaveDeepLinkUseCase) : BaseViewModel() {
    fun saveDeepLink(deepLink: String?) {
        saveDeepLinkUseCase(deepLink)
    }
}
