package air.com.gan.orc.real.koin

import android.content.SharedPreferences
import com.privalix.modules.rmg.domain.usecase.usermanagement.IsAliasStoredUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.IsAliasStoredUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating instances of [IsAliasStoredUseCaseImpl].
 *
 * This factory is responsible for resolving dependencies and instantiating
 * the [IsAliasStoredUseCase] implementation when needed.
 */
internal object IsAliasStoredUseCaseFactory : (Scope, ParametersHolder) -> IsAliasStoredUseCase {
    /**
     * Creates an instance of [IsAliasStoredUseCaseImpl].
     *
     * @param scope The current dependency injection scope.
     * @param parametersHolder Parameters holder for dependency injection.
     * @return An instance of [IsAliasStoredUseCase].
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): IsAliasStoredUseCase {
        // Resolves the same SharedPreferences binding as the load, remove and save alias
        // factories, so all four use cases act on one preferences source. Rebinding it here alone
        // would leave them seeing different data.
        return IsAliasStoredUseCaseImpl(
            sharedPreferences = scope.get<SharedPreferences>()
        )
    }
}
