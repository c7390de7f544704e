/*
 * Koin definition that builds StoreFirstTimeDepositUseCase from the FirstTimeDepositRepository in
 * the scope. TrackDepositSuccessUseCaseFactory resolves this use case as one of its dependencies.
 */
package air.com.gan.orc.real.koin

internal object StoreFirstTimeDepositUseCaseFactory :
    Function2<
            org.koin.core.scope.Scope,
            org.koin.core.parameter.ParametersHolder,
            com.privalix.modules.rmg.domain.usecase.firsttimedeposit.StoreFirstTimeDepositUseCase> {
    /**
     * The parameters argument is unused, and a missing FirstTimeDepositRepository definition makes
     * scope.get throw.
     */
    override operator fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): com.privalix.modules.rmg.domain.usecase.firsttimedeposit.StoreFirstTimeDepositUseCase =
        com.privalix.modules.rmg.domain.usecase.firsttimedeposit.StoreFirstTimeDepositUseCase(
            scope.get<com.privalix.modules.rmg.domain.repository.firsttimedeposit.FirstTimeDepositRepository>(),
        )
}
