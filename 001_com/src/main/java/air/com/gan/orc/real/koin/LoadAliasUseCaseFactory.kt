/*
 * Koin definition that builds LoadAliasUseCaseImpl on top of the SharedPreferences registered in
 * the scope and returns it as LoadAliasUseCase.
 */
package air.com.gan.orc.real.koin

import android.content.SharedPreferences
import com.privalix.modules.rmg.domain.usecase.usermanagement.LoadAliasUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.LoadAliasUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadAliasUseCaseFactory: (Scope, ParametersHolder) -> LoadAliasUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LoadAliasUseCase {
        // The SharedPreferences instance comes from the Koin graph, so it must already be
        // registered when this runs.
        return LoadAliasUseCaseImpl(
            sharedPreferences = scope.get<SharedPreferences>()
        )
    }
}
