/*
 * Provides SetUserFromCheckSessionUseCase to Koin as SetUserFromCheckSessionUseCaseImpl. It is
 * built from two other use cases, SetUserUseCase and GetUserUseCase, which are themselves resolved
 * from the scope.
 */
package air.com.gan.orc.real.koin

internal object SetUserFromCheckSessionUseCaseFactory :
    Function2<
            org.koin.core.scope.Scope,
            org.koin.core.parameter.ParametersHolder,
            com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserFromCheckSessionUseCase> {
    /**
     * The two lookups run in argument order, so SetUserUseCase is resolved before GetUserUseCase.
     * Both must be registered for this call to succeed.
     */
    override operator fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserFromCheckSessionUseCase =
        com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserFromCheckSessionUseCaseImpl(
            scope.get<com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserUseCase>(),
            scope.get<com.privalix.modules.rmg.domain.usecase.usermanagement.GetUserUseCase>(),
        )
}
