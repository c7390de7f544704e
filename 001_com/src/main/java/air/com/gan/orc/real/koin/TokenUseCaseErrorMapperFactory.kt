/*
 * Supplies Koin with a TokenUseCaseErrorMapper, implemented by TokenUseCaseErrorMapperImpl from
 * this app's util.mappers package over the StringResources in the scope.
 */
package air.com.gan.orc.real.koin

internal object TokenUseCaseErrorMapperFactory :
    Function2<
            org.koin.core.scope.Scope,
            org.koin.core.parameter.ParametersHolder,
            com.privalix.androidnativermg.utils.mappers.TokenUseCaseErrorMapper> {
    /**
     * Parameters are ignored, and callers see only the interface type.
     */
    override operator fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): com.privalix.androidnativermg.utils.mappers.TokenUseCaseErrorMapper =
        air.com.gan.orc.real.util.mappers.TokenUseCaseErrorMapperImpl(
            scope.get<com.privalix.modules.common.resources.StringResources>(),
        )
}
