/*
 * Koin definition that builds RequestLocationServicesUseCaseImpl with the Android Context held by
 * Koin and returns it as RequestLocationServicesUseCase.
 */
package air.com.gan.orc.real.koin

import com.privalix.modules.rmg.usecases.location.RequestLocationServicesUseCase
import com.privalix.modules.rmg.usecases.location.RequestLocationServicesUseCaseImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RequestLocationServicesUseCaseFactory : (Scope, ParametersHolder) -> RequestLocationServicesUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RequestLocationServicesUseCase {
        // androidContext() depends on a Context having been given to Koin at startup; without one,
        // creation throws.
        return RequestLocationServicesUseCaseImpl(
            context = scope.androidContext()
        )
    }
}
