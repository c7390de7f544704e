/*
 * Koin definition that builds SetUserUseCaseImpl around the UserRepository from the scope and
 * hands it out as SetUserUseCase.
 */
package air.com.gan.orc.real.koin

import com.privalix.modules.rmg.domain.repository.usermanagement.UserRepository
import com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetUserUseCaseFactory : (Scope, ParametersHolder) -> SetUserUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SetUserUseCase {
        // scope.get throws when this runs if no UserRepository definition can be reached from this
        // scope.
        return SetUserUseCaseImpl(
            userRepository = scope.get<UserRepository>()
        )
    }
}
