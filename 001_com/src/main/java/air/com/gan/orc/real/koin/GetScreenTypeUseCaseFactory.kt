/*
 * Koin definition that supplies GetScreenTypeUseCase through the app's own
 * GetScreenTypeUseCaseImpl, so callers depend only on the interface.
 */
package air.com.gan.orc.real.koin

import air.com.gan.orc.real.usecases.GetScreenTypeUseCaseImpl
import com.privalix.modules.common.usecase.GetScreenTypeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetScreenTypeUseCaseFactory: (Scope, ParametersHolder) -> GetScreenTypeUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetScreenTypeUseCase {
        // The implementation takes no constructor arguments, so nothing is resolved from the
        // scope.
        return GetScreenTypeUseCaseImpl()
    }
}
