package air.com.gan.orc.real.koin

import air.com.gan.orc.real.usecases.RemoteConfigUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory implementation for creating instances of [RemoteConfigUseCase].
 * It is registered as a single in the DI container (Koin).
 */
internal object RemoteConfigUseCaseFactory : (Scope, ParametersHolder) -> RemoteConfigUseCase {

    /**
     * Creates and returns an instance of [RemoteConfigUseCase].
     *
     * @param scope The scope from which the use case is requested.
     * @param parametersHolder The parameters holder containing any potential parameters needed for the creation of the use case.
     * @return An instance of [RemoteConfigUseCase].
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RemoteConfigUseCase {
        // Takes nothing from the scope or parameters. Because the module registers this as a
        // single, this runs once per Koin container and every caller shares the result.
        return RemoteConfigUseCase()
    }
}
