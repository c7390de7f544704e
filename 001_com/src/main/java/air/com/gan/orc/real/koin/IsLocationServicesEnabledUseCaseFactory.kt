/*
 * Koin definition that builds IsLocationServicesEnabledUseCaseImpl with the Android Context held
 * by Koin, exposing it as IsLocationServicesEnabledUseCase.
 */
package air.com.gan.orc.real.koin

import com.privalix.modules.rmg.usecases.location.IsLocationServicesEnabledUseCase
import com.privalix.modules.rmg.usecases.location.IsLocationServicesEnabledUseCaseImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IsLocationServicesEnabledUseCaseFactory : (Scope, ParametersHolder) -> IsLocationServicesEnabledUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): IsLocationServicesEnabledUseCase {
        // androidContext() only works if a Context was supplied to Koin at startup; otherwise Koin
        // throws when this runs.
        return IsLocationServicesEnabledUseCaseImpl(
            context = scope.androidContext()
        )
    }
}
