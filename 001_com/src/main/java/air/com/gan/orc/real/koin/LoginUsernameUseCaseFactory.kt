/*
 * Koin factory function that builds LoginUsernameUseCaseImpl, taking its single dependency from
 * the calling scope.
 */
package air.com.gan.orc.real.koin

import com.privalix.modules.rmg.domain.usecase.login.username.LoginUsernameUseCase
import com.privalix.modules.rmg.domain.usecase.login.username.LoginUsernameUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoginUsernameUseCaseFactory : (Scope, ParametersHolder) -> LoginUsernameUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LoginUsernameUseCase {
        // The argument type is inferred from the constructor, and Koin throws if that type has no
        // definition.
        return LoginUsernameUseCaseImpl(
            scope.get(), 
        )
    }
}
