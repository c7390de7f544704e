/*
 * Koin definition that creates IsFirstTimeDepositUseCase directly, the concrete class rather than
 * an Impl, backed by the FirstTimeDepositRepository resolved from the scope.
 */
package air.com.gan.orc.real.koin

import com.privalix.modules.rmg.domain.repository.firsttimedeposit.FirstTimeDepositRepository
import com.privalix.modules.rmg.domain.usecase.firsttimedeposit.IsFirstTimeDepositUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IsFirstTimeDepositUseCaseFactory : (Scope, ParametersHolder) -> IsFirstTimeDepositUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): IsFirstTimeDepositUseCase {
        // Resolving the repository here makes building this use case fail if
        // FirstTimeDepositRepository is not registered.
        return IsFirstTimeDepositUseCase(
            repository = scope.get<FirstTimeDepositRepository>()
        )
    }
}
