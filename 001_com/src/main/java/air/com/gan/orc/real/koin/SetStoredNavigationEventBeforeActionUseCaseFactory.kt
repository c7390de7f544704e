/*
 * Koin definition that constructs SetStoredNavigationEventBeforeActionUseCase with the
 * StoredNavigationEventBeforeActionRepository resolved from the calling scope, mirroring
 * GetStoredNavigationEventBeforeActionUseCaseFactory.
 */
package air.com.gan.orc.real.koin

internal object SetStoredNavigationEventBeforeActionUseCaseFactory :
    Function2<
            org.koin.core.scope.Scope,
            org.koin.core.parameter.ParametersHolder,
            com.privalix.modules.rmg.domain.usecase.storednavigation.SetStoredNavigationEventBeforeActionUseCase> {
    /**
     * The parameters holder is not used. If no repository definition is registered, scope.get
     * throws at resolution time rather than when this object is loaded.
     */
    override operator fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): com.privalix.modules.rmg.domain.usecase.storednavigation.SetStoredNavigationEventBeforeActionUseCase =
        com.privalix.modules.rmg.domain.usecase.storednavigation.SetStoredNavigationEventBeforeActionUseCase(
            scope.get<com.privalix.modules.rmg.domain.repository.storednavigation.StoredNavigationEventBeforeActionRepository>(),
        )
}
