/*
 * Builds TrackDepositSuccessUseCase for Koin as TrackDepositSuccessUseCaseImpl. It passes the
 * Android context plus three use cases from the scope: StoreFirstTimeDepositUseCase,
 * IsFirstTimeDepositUseCase and GetUserUseCase.
 */
package air.com.gan.orc.real.koin

import org.koin.android.ext.koin.androidContext

internal object TrackDepositSuccessUseCaseFactory :
    Function2<
            org.koin.core.scope.Scope,
            org.koin.core.parameter.ParametersHolder,
            com.privalix.modules.rmg.usecases.TrackDepositSuccessUseCase> {
    /**
     * androidContext() only succeeds when the Koin application was started with an Android
     * context, so this definition cannot be resolved before that setup. Parameters are unused.
     */
    override operator fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): com.privalix.modules.rmg.usecases.TrackDepositSuccessUseCase =
        air.com.gan.orc.real.usecases.TrackDepositSuccessUseCaseImpl(
            scope.androidContext(),
            scope.get<com.privalix.modules.rmg.domain.usecase.firsttimedeposit.StoreFirstTimeDepositUseCase>(),
            scope.get<com.privalix.modules.rmg.domain.usecase.firsttimedeposit.IsFirstTimeDepositUseCase>(),
            scope.get<com.privalix.modules.rmg.domain.usecase.usermanagement.GetUserUseCase>(),
        )
}
