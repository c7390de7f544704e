/*
 * Koin definition that builds LoadDeviceRefUseCaseImpl over the SharedPreferences from the scope,
 * exposing it as LoadDeviceRefUseCase.
 */
package air.com.gan.orc.real.koin

import android.content.SharedPreferences
import com.privalix.modules.rmg.domain.usecase.deviceref.LoadDeviceRefUseCase
import com.privalix.modules.rmg.domain.usecase.deviceref.LoadDeviceRefUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadDeviceRefUseCaseFactory : (Scope, ParametersHolder) -> LoadDeviceRefUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LoadDeviceRefUseCase {
        // Resolution fails when this runs if no SharedPreferences definition can be reached from
        // the scope.
        return LoadDeviceRefUseCaseImpl(
            sharedPreferences = scope.get<SharedPreferences>()
        )
    }
}
