/*
 * Supplies Koin with a GetAutoFillRegistrationFormUseCase, built as
 * GetAutoFillRegistrationFormUseCaseImpl over the RawResources found in the scope.
 */
package air.com.gan.orc.real.koin

import com.privalix.modules.common.resources.RawResources

internal object GetAutoFillRegistrationFormUseCaseFactory :
    Function2<
            org.koin.core.scope.Scope,
            org.koin.core.parameter.ParametersHolder,
            com.privalix.modules.rmg.usecases.GetAutoFillRegistrationFormUseCase> {
    /**
     * Callers see only the interface type, so the implementation chosen here can change without
     * touching them. The passed parameters go unused.
     */
    override operator fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): com.privalix.modules.rmg.usecases.GetAutoFillRegistrationFormUseCase =
        com.privalix.modules.rmg.usecases.GetAutoFillRegistrationFormUseCaseImpl(
            scope.get<RawResources>(),
        )
}
