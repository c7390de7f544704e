/*
 * Koin definition that wraps the TimeUserLoggedInRepository from the scope in a
 * GetTimeUserLoggedInUseCase. SetTimeUserLoggedInUseCaseFactory resolves the same repository type
 * for its own use case.
 */
package air.com.gan.orc.real.koin

internal object GetTimeUserLoggedInUseCaseFactory :
    Function2<
            org.koin.core.scope.Scope,
            org.koin.core.parameter.ParametersHolder,
            com.privalix.modules.rmg.domain.usecase.timeuserloggedin.GetTimeUserLoggedInUseCase> {
    /**
     * Whether the getter and setter share one repository instance depends on how that repository
     * is registered in Koin.
     */
    override operator fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): com.privalix.modules.rmg.domain.usecase.timeuserloggedin.GetTimeUserLoggedInUseCase =
        com.privalix.modules.rmg.domain.usecase.timeuserloggedin.GetTimeUserLoggedInUseCase(
            scope.get<com.privalix.modules.rmg.domain.repository.timeuserloggedin.TimeUserLoggedInRepository>(),
        )
}
