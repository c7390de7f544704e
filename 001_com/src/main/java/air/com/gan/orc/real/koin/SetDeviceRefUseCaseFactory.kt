/*
 * Koin definition that builds SetDeviceRefUseCaseImpl over the SharedPreferences from the scope,
 * exposing it as SetDeviceRefUseCase.
 */
package air.com.gan.orc.real.koin

import android.content.SharedPreferences
import com.privalix.modules.rmg.domain.usecase.deviceref.SetDeviceRefUseCase
import com.privalix.modules.rmg.domain.usecase.deviceref.SetDeviceRefUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetDeviceRefUseCaseFactory: (Scope, ParametersHolder) -> SetDeviceRefUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SetDeviceRefUseCase {
        // SharedPreferences is resolved from the Koin graph and must be registered before this use
        // case is requested.
        return SetDeviceRefUseCaseImpl(
            sharedPreferences = scope.get<SharedPreferences>()
        )
    }
}
