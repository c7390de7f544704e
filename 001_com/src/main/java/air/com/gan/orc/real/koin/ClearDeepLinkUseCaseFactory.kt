/*
 * Builds a ClearDeepLinkUseCase for Koin by resolving its single DeeplinkRepository dependency
 * from the calling scope. The object has the shape of a Koin definition: a function of a scope and
 * a parameters holder.
 */
package air.com.gan.orc.real.koin

internal object ClearDeepLinkUseCaseFactory :
    Function2<
            org.koin.core.scope.Scope,
            org.koin.core.parameter.ParametersHolder,
            com.privalix.modules.rmg.domain.usecase.deeplink.ClearDeepLinkUseCase> {
    /**
     * The parameters holder is ignored, so callers need not pass any parameters.
     */
    override operator fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): com.privalix.modules.rmg.domain.usecase.deeplink.ClearDeepLinkUseCase =
        com.privalix.modules.rmg.domain.usecase.deeplink.ClearDeepLinkUseCase(
            scope.get<com.privalix.modules.rmg.domain.repository.deeplink.DeeplinkRepository>(),
        )
}
