/*
 * Supplies Koin with a factory function that builds LoginHashedUseCaseImpl from dependencies
 * resolved in the calling scope.
 */
package air.com.gan.orc.real.koin

import com.privalix.modules.rmg.domain.usecase.login.hash.LoginHashedUseCase
import com.privalix.modules.rmg.domain.usecase.login.hash.LoginHashedUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoginHashedUseCaseFactory : (Scope, ParametersHolder) -> LoginHashedUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LoginHashedUseCase {
        // Both arguments are resolved by their inferred constructor parameter types, and
        // parametersHolder is never read.
        return LoginHashedUseCaseImpl(
            scope.get(), 
            scope.get(), 
        )
    }
}
