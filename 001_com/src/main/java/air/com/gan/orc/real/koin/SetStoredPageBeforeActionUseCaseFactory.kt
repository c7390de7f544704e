/*
 * Supplies Koin with SetStoredPageBeforeActionUseCase, constructed over the
 * StoredPageBeforeActionRepository resolved from the scope.
 * GetStoredPageBeforeActionUseCaseFactory resolves the same repository type.
 */
package air.com.gan.orc.real.koin

internal object SetStoredPageBeforeActionUseCaseFactory :
    Function2<
            org.koin.core.scope.Scope,
            org.koin.core.parameter.ParametersHolder,
            com.privalix.modules.rmg.domain.usecase.storedpage.SetStoredPageBeforeActionUseCase> {
    /**
     * A new use case is created on every call, and the parameters argument is ignored.
     */
    override operator fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): com.privalix.modules.rmg.domain.usecase.storedpage.SetStoredPageBeforeActionUseCase =
        com.privalix.modules.rmg.domain.usecase.storedpage.SetStoredPageBeforeActionUseCase(
            scope.get<com.privalix.modules.rmg.domain.repository.storedpage.StoredPageBeforeActionRepository>(),
        )
}
