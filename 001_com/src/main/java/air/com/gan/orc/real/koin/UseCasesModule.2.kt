package air.com.gan.orc.real.koin

import org.koin.core.module.Module
import org.koin.dsl.ModuleDeclaration
import org.koin.dsl.module

// Declared before the module so it is initialized when the module is built.
private val useCasesModuleDeclaration: ModuleDeclaration = {
    single(definition = RemoteConfigUseCaseFactory)
    factory(definition = LoginUseCaseErrorMapperFactory)
    factory(definition = IsLocationServicesEnabledUseCaseFactory)
    factory(definition = RequestLocationServicesUseCaseFactory)
    factory(definition = IsAliasStoredUseCaseFactory)
    factory(definition = LoadAliasUseCaseFactory)
    factory(definition = RemoveAliasUseCaseFactory)
    factory(definition = SaveAliasUseCaseFactory)
    factory(definition = DigestFactory)
    factory(definition = GetScreenTypeUseCaseFactory)
    factory(definition = GetVelveTecTimeLeftBufferUseCaseFactory)
    factory(definition = SetDeviceRefUseCaseFactory)
    factory(definition = LoadDeviceRefUseCaseFactory)
    factory(definition = SetUserUseCaseFactory)
    factory(definition = GetUserUseCaseFactory)
    factory(definition = IsFirstTimeDepositUseCaseFactory)
}

/**
 * RemoteConfigUseCase is the only single here; every other definition is a factory, so each
 * injection gets a new instance. With createdAtStart false, the single is built on its first
 * request rather than when Koin starts.
 */
public val useCasesModule: Module = module(createdAtStart = false, moduleDeclaration = useCasesModuleDeclaration)
