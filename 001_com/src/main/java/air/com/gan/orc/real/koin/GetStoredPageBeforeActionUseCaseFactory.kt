/*
 * Builds GetStoredPageBeforeActionUseCase for Koin from a StoredPageBeforeActionRepository
 * resolved in the scope. SetStoredPageBeforeActionUseCaseFactory passes the same repository type
 * to its use case.
 */
package air.com.gan.orc.real.koin

internal object GetStoredPageBeforeActionUseCaseFactory :
    Function2<
            org.koin.core.scope.Scope,
            org.koin.core.parameter.ParametersHolder,
            com.privalix.modules.rmg.domain.usecase.storedpage.GetStoredPageBeforeActionUseCase> {
    /**
     * Nothing is read from parameters, so callers need not supply any.
     */
    override operator fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): com.privalix.modules.rmg.domain.usecase.storedpage.GetStoredPageBeforeActionUseCase =
        com.privalix.modules.rmg.domain.usecase.storedpage.GetStoredPageBeforeActionUseCase(
            scope.get<com.privalix.modules.rmg.domain.repository.storedpage.StoredPageBeforeActionRepository>(),
        )
}
