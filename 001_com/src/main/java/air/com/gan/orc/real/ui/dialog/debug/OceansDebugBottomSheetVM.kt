/*
 * Adds app-specific rows to the inherited debug bottom sheet when it is created. It adds three
 * kinds of row: a licence string from remote config, country and state from a reverse geocoding
 * lookup, and a button row that publishes an auto-fill registration event. Every row goes into the
 * base class's buildConfigs. The licence and button rows are added synchronously in onCreate,
 * while the location rows come from a coroutine in viewModelScope.
 */
package air.com.gan.orc.real.ui.dialog.debug

import air.com.gan.orc.real.usecases.RemoteConfigUseCase
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.privalix.androidnativermg.model.debug.DebugModel
import com.privalix.androidnativermg.ui.dialog.debug.DebugBottomSheetVM
import com.privalix.modules.common.event.DebugAutoFillRegistrationEvent
import com.privalix.modules.common.usecase.GetScreenTypeUseCase
import com.privalix.modules.environment.service.StateDataService
import com.privalix.modules.environment.service.UrlDataService
import com.privalix.modules.rmg.usecases.ReverseGeoCodingResponse
import com.privalix.modules.rmg.usecases.ReverseGeoCodingUseCase
import kotlinx.coroutines.launch

class OceansDebugBottomSheetVM(
    urlDataService: UrlDataService,
    stateDataService: StateDataService,
    getScreenTypeUseCase: GetScreenTypeUseCase,
    private val reverseGeoCodingUseCase: ReverseGeoCodingUseCase,
    private val remoteConfigUseCase: RemoteConfigUseCase
) : DebugBottomSheetVM(
    urlDataService,
    stateDataService,
    getScreenTypeUseCase
) {

    companion object {
        private const val DEBUG_MODEL_AUTO_FILL_REGISTRATION_FORM_NAME = "Auto-fill registration"

        private const val DEBUG_MODEL_AUTO_FILL_REGISTRATION_FORM_VALUE = "Fill"
    }

    /**
     * Base setup runs first, then the three additions in order. An exception from them is
     * swallowed so the sheet still opens, but the try does not cover the launched location
     * coroutine, which can run after this returns.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        try {
            getLicence()
            getCurrentLocation()
            addAutoFillRegistrationForm(owner)
        }catch (_:Exception){}
    }

    private fun getLicence() {
        buildConfigs.add(DebugModel("Licence", remoteConfigUseCase.getVelveTecLicence()))
    }

    /**
     * Because the lookup is asynchronous, Country and State can be appended after the auto-fill
     * row; a non-Success response adds nothing.
     */
    private fun getCurrentLocation() {
        viewModelScope.launch {
            when (val result = reverseGeoCodingUseCase.getCurrentLocation()) {
                is ReverseGeoCodingResponse.Success -> {
                    buildConfigs.add(DebugModel("Country", result.country))
                    buildConfigs.add(DebugModel("State", result.state))
                }
                else -> Unit
            }
        }
    }

    private fun addAutoFillRegistrationForm(owner: LifecycleOwner) {
        DebugModel(
            DEBUG_MODEL_AUTO_FILL_REGISTRATION_FORM_NAME,
            DEBUG_MODEL_AUTO_FILL_REGISTRATION_FORM_VALUE,
            isButtonVisible = true,
        ).apply {
            // The observer is bound to the owner passed to onCreate, so clicks are handled only
            // while that owner is at least started; a false value publishes nothing.
            onButtonClickedValue.observe(owner) {
                if (it) publish(DebugAutoFillRegistrationEvent())
            }
        }.also {
            buildConfigs.add(it)
        }
    }
}
