/*
 * Koin factory function that builds TermsAndConditionsChallengeUseCaseImpl with one dependency
 * looked up in the supplied scope, and it ignores its parameters holder.
 */
package air.com.gan.orc.real.koin

import com.privalix.modules.rmg.domain.usecase.termsandconditions.TermsAndConditionsChallengeUseCase
import com.privalix.modules.rmg.domain.usecase.termsandconditions.TermsAndConditionsChallengeUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TermsAndConditionsChallengeUseCaseFactory : (Scope, ParametersHolder) -> TermsAndConditionsChallengeUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): TermsAndConditionsChallengeUseCase {
        // Each invocation builds a new instance, so any sharing depends on how the definition is
        // registered.
        return TermsAndConditionsChallengeUseCaseImpl(
            scope.get(), 
        )
    }
}
