/*
 * Koin factory function that builds ResendTwoFactorTokenUseCaseImpl, resolving its one constructor
 * dependency from the supplied scope.
 */
package air.com.gan.orc.real.koin

import com.privalix.modules.rmg.domain.usecase.twofactor.ResendTwoFactorTokenUseCase
import com.privalix.modules.rmg.domain.usecase.twofactor.ResendTwoFactorTokenUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ResendTwoFactorTokenUseCaseFactory : (Scope, ParametersHolder) -> ResendTwoFactorTokenUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ResendTwoFactorTokenUseCase {
        // Runtime parameters are never read, so a parametersOf() passed at injection has no
        // effect.
        return ResendTwoFactorTokenUseCaseImpl(
            scope.get(), 
        )
    }
}
