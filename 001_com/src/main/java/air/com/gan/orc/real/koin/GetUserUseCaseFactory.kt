/*
 * Koin definition that builds GetUserUseCaseImpl around the UserRepository registered in the scope
 * and hands it out as GetUserUseCase.
 */
package air.com.gan.orc.real.koin

import com.privalix.modules.rmg.domain.repository.usermanagement.UserRepository
import com.privalix.modules.rmg.domain.usecase.usermanagement.GetUserUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.GetUserUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetUserUseCaseFactory : (Scope, ParametersHolder) -> GetUserUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetUserUseCase {
        // scope.get throws when this runs if no UserRepository definition can be reached from this
        // scope.
        return GetUserUseCaseImpl(
            userRepository = scope.get<UserRepository>()
        )
    }
}
