/*
 * Koin definition for GetStoredNavigationEventBeforeActionUseCase, whose only dependency is a
 * StoredNavigationEventBeforeActionRepository taken from the scope.
 * SetStoredNavigationEventBeforeActionUseCaseFactory resolves the same repository type.
 */
package air.com.gan.orc.real.koin

internal object GetStoredNavigationEventBeforeActionUseCaseFactory :
    Function2<
            org.koin.core.scope.Scope,
            org.koin.core.parameter.ParametersHolder,
            com.privalix.modules.rmg.domain.usecase.storednavigation.GetStoredNavigationEventBeforeActionUseCase> {
    /**
     * The repository is looked up with scope.get on every invocation, and the ParametersHolder
     * argument is not read.
     */
    override operator fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): com.privalix.modules.rmg.domain.usecase.storednavigation.GetStoredNavigationEventBeforeActionUseCase =
        com.privalix.modules.rmg.domain.usecase.storednavigation.GetStoredNavigationEventBeforeActionUseCase(
            scope.get<com.privalix.modules.rmg.domain.repository.storednavigation.StoredNavigationEventBeforeActionRepository>(),
        )
}
