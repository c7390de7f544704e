package air.com.gan.orc.real.koin

import android.content.SharedPreferences
import com.privalix.modules.rmg.domain.usecase.usermanagement.RemoveAliasUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.RemoveAliasUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating instances of [RemoveAliasUseCaseImpl].
 *
 * This factory is responsible for resolving dependencies and instantiating
 * the [RemoveAliasUseCase] implementation when needed.
 */
internal object RemoveAliasUseCaseFactory : (Scope, ParametersHolder) -> RemoveAliasUseCase {
    /**
     * Creates an instance of [RemoveAliasUseCaseImpl].
     *
     * @param scope The current dependency injection scope.
     * @param parametersHolder Parameters holder for dependency injection.
     * @return An instance of [RemoveAliasUseCase].
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RemoveAliasUseCase {
        // SharedPreferences is resolved once, when the use case is created, not on each call, so
        // the use case keeps whichever instance the binding gave at injection. It shares that
        // binding with save and load.
        return RemoveAliasUseCaseImpl(
            sharedPreferences = scope.get<SharedPreferences>()
        )
    }
}
