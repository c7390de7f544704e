/*
 * Koin factory function that builds StrongAuthenticationChallengeUseCaseImpl, resolving its one
 * constructor dependency from the supplied scope on each invocation.
 */
package air.com.gan.orc.real.koin

import com.privalix.modules.rmg.domain.usecase.strongauth.StrongAuthenticationChallengeUseCase
import com.privalix.modules.rmg.domain.usecase.strongauth.StrongAuthenticationChallengeUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StrongAuthenticationChallengeUseCaseFactory : (Scope, ParametersHolder) -> StrongAuthenticationChallengeUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): StrongAuthenticationChallengeUseCase {
        // The dependency type comes from the constructor signature, so changing that signature
        // changes what Koin must provide.
        return StrongAuthenticationChallengeUseCaseImpl(
            scope.get(), 
        )
    }
}
