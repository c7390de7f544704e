/*
 * Koin definition that returns a TwoFactorTokenUseCase implemented by TwoFactorTokenUseCaseImpl,
 * built over the ApiService resolved from the scope.
 */
package air.com.gan.orc.real.koin

internal object TwoFactorTokenUseCaseFactory :
    Function2<
            org.koin.core.scope.Scope,
            org.koin.core.parameter.ParametersHolder,
            com.privalix.modules.rmg.domain.usecase.twofactor.TwoFactorTokenUseCase> {
    /**
     * The parameters holder is ignored, and each call builds a new implementation instance.
     */
    override operator fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): com.privalix.modules.rmg.domain.usecase.twofactor.TwoFactorTokenUseCase =
        com.privalix.modules.rmg.domain.usecase.twofactor.TwoFactorTokenUseCaseImpl(
            scope.get<com.privalix.modules.api.service.ApiService>(),
        )
}
