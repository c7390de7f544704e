package air.com.gan.orc.real.koin

import android.content.SharedPreferences
import com.privalix.modules.rmg.domain.usecase.usermanagement.SaveAliasUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SaveAliasUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating instances of [SaveAliasUseCaseImpl].
 *
 * This factory is responsible for resolving dependencies and instantiating
 * the [SaveAliasUseCase] implementation when needed.
 */
internal object SaveAliasUseCaseFactory : (Scope, ParametersHolder) -> SaveAliasUseCase {
    /**
     * Creates an instance of [SaveAliasUseCaseImpl].
     *
     * @param scope The current dependency injection scope.
     * @param parametersHolder Parameters holder for dependency injection.
     * @return An instance of [SaveAliasUseCase].
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SaveAliasUseCase {
        // Writes go through the same SharedPreferences binding that the IsAliasStored and
        // LoadAlias factories read from. Changing the binding here alone would leave saved aliases
        // out of their view.
        return SaveAliasUseCaseImpl(
            sharedPreferences = scope.get<SharedPreferences>()
        )
    }
}
