/*
 * Koin definition that builds a GetDeepLinkUseCase from the DeeplinkRepository resolved in the
 * given scope.
 */
package air.com.gan.orc.real.koin

internal object GetDeepLinkUseCaseFactory :
    Function2<
            org.koin.core.scope.Scope,
            org.koin.core.parameter.ParametersHolder,
            com.privalix.modules.rmg.domain.usecase.deeplink.GetDeepLinkUseCase> {
    /**
     * Each call constructs a new instance, and any reuse depends on how this definition is
     * registered. Resolution fails if no DeeplinkRepository is declared.
     */
    override operator fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): com.privalix.modules.rmg.domain.usecase.deeplink.GetDeepLinkUseCase =
        com.privalix.modules.rmg.domain.usecase.deeplink.GetDeepLinkUseCase(
            scope.get<com.privalix.modules.rmg.domain.repository.deeplink.DeeplinkRepository>(),
        )
}
