/*
 * Builds SetTimeUserLoggedInUseCase for Koin by passing it the TimeUserLoggedInRepository found in
 * the scope, the same dependency GetTimeUserLoggedInUseCaseFactory resolves.
 */
package air.com.gan.orc.real.koin

internal object SetTimeUserLoggedInUseCaseFactory :
    Function2<
            org.koin.core.scope.Scope,
            org.koin.core.parameter.ParametersHolder,
            com.privalix.modules.rmg.domain.usecase.timeuserloggedin.SetTimeUserLoggedInUseCase> {
    /**
     * Nothing from parameters is used, so this factory works with or without injected parameters.
     */
    override operator fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): com.privalix.modules.rmg.domain.usecase.timeuserloggedin.SetTimeUserLoggedInUseCase =
        com.privalix.modules.rmg.domain.usecase.timeuserloggedin.SetTimeUserLoggedInUseCase(
            scope.get<com.privalix.modules.rmg.domain.repository.timeuserloggedin.TimeUserLoggedInRepository>(),
        )
}
