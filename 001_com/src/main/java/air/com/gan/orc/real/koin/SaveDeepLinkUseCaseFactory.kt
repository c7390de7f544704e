/*
 * Builds a SaveDeepLinkUseCase for Koin over the DeeplinkRepository in the scope. The clear and
 * get deep link factories resolve the same repository type.
 */
package air.com.gan.orc.real.koin

internal object SaveDeepLinkUseCaseFactory :
    Function2<
            org.koin.core.scope.Scope,
            org.koin.core.parameter.ParametersHolder,
            com.privalix.modules.rmg.domain.usecase.deeplink.SaveDeepLinkUseCase> {
    /**
     * Parameters are ignored, and only the scope is used.
     */
    override operator fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): com.privalix.modules.rmg.domain.usecase.deeplink.SaveDeepLinkUseCase =
        com.privalix.modules.rmg.domain.usecase.deeplink.SaveDeepLinkUseCase(
            scope.get<com.privalix.modules.rmg.domain.repository.deeplink.DeeplinkRepository>(),
        )
}
