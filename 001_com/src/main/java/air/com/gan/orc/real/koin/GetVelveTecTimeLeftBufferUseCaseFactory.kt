/*
 * Koin definition that binds GetVelveTecTimeLeftBufferUseCase to the app-level
 * GetVelveTecTimeLeftBufferUseCaseImpl, creating it without any injected dependencies.
 */
package air.com.gan.orc.real.koin

import air.com.gan.orc.real.usecases.GetVelveTecTimeLeftBufferUseCaseImpl
import com.privalix.modules.velvetec.domain.usecases.GetVelveTecTimeLeftBufferUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetVelveTecTimeLeftBufferUseCaseFactory : (Scope, ParametersHolder) -> GetVelveTecTimeLeftBufferUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetVelveTecTimeLeftBufferUseCase {
        // Each call creates a fresh instance; whether one is shared depends on how this factory is
        // registered.
        return GetVelveTecTimeLeftBufferUseCaseImpl()
    }
}
