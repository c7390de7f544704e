/*
 * Koin definition that supplies LoginUseCaseErrorMapper through the app's
 * LoginUseCaseErrorMapperImpl, wired to the StringResources registered in the scope.
 */
package air.com.gan.orc.real.koin

import air.com.gan.orc.real.util.mappers.LoginUseCaseErrorMapperImpl
import com.privalix.androidnativermg.utils.mappers.LoginUseCaseErrorMapper
import com.privalix.modules.common.resources.StringResources
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoginUseCaseErrorMapperFactory : (Scope, ParametersHolder) -> LoginUseCaseErrorMapper {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LoginUseCaseErrorMapper {
        // StringResources is fetched from Koin on each call, so its definition must exist before
        // this mapper is requested.
        return LoginUseCaseErrorMapperImpl(
            stringResources = scope.get<StringResources>()
        )
    }
}
