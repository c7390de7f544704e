package air.com.gan.orc.real.ui.activity

import androidx.lifecycle.Observer
import com.privalix.modules.appupdate.domain.event.PlayCoreFlexibleUpdateDownloadedEvent
import com.privalix.modules.appupdate.domain.event.PlayCoreFlexibleUpdateFailedEvent
import com.privalix.modules.appupdate.domain.services.AppUpdateStateService
import com.privalix.modules.appupdate.domain.state.AppUpdateState
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateDownloaded
import com.privalix.modules.appupdate.domain.state.InAppFlexibleUpdateFailed
import com.privalix.modules.common.ui.viewmodel.BaseViewModel
import com.privalix.modules.rmg.domain.usecase.deeplink.SaveDeepLinkUseCase

/**
 * Keeps a deep link that arrives while another screen is open, for the lobby to open later, and
 * tells the activity when a flexible update has downloaded or failed, whichever screen is open.
 */
class OceansVM(
    private val saveDeepLinkUseCase: SaveDeepLinkUseCase,
    private val appUpdateStateService: AppUpdateStateService,
) : BaseViewModel() {

    private val appUpdateStateObserver = Observer<AppUpdateState> {
        when (it) {
            InAppFlexibleUpdateDownloaded -> publish(PlayCoreFlexibleUpdateDownloadedEvent())
            InAppFlexibleUpdateFailed -> publish(PlayCoreFlexibleUpdateFailedEvent())
            else -> Unit
        }
    }

    init {
        appUpdateStateService.result.observeForever(appUpdateStateObserver)
    }

    fun saveDeepLink(deepLink: String?) {
        saveDeepLinkUseCase(deepLink)
    }

    override fun onCleared() {
        appUpdateStateService.result.removeObserver(appUpdateStateObserver)
        super.onCleared()
    }
}
