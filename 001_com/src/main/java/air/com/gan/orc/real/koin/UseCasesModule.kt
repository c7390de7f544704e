package air.com.gan.orc.real.koin

import air.com.gan.orc.real.usecases.RemoteConfigUseCase
import com.privalix.androidnativermg.utils.mappers.LoginUseCaseErrorMapper
import com.privalix.androidnativermg.utils.mappers.TokenUseCaseErrorMapper
import com.privalix.modules.common.usecase.GetScreenTypeUseCase
import com.privalix.modules.velvetec.domain.usecases.GetVelveTecTimeLeftBufferUseCase
import com.privalix.modules.rmg.domain.usecase.deeplink.ClearDeepLinkUseCase
import com.privalix.modules.rmg.domain.usecase.deeplink.GetDeepLinkUseCase
import com.privalix.modules.rmg.domain.usecase.deeplink.SaveDeepLinkUseCase
import com.privalix.modules.rmg.domain.usecase.deviceref.LoadDeviceRefUseCase
import com.privalix.modules.rmg.domain.usecase.deviceref.SetDeviceRefUseCase
import com.privalix.modules.rmg.domain.usecase.firsttimedeposit.IsFirstTimeDepositUseCase
import com.privalix.modules.rmg.domain.usecase.firsttimedeposit.StoreFirstTimeDepositUseCase
import com.privalix.modules.rmg.domain.usecase.login.hash.Digest
import com.privalix.modules.rmg.domain.usecase.login.hash.LoginHashedUseCase
import com.privalix.modules.rmg.domain.usecase.login.username.LoginUsernameUseCase
import com.privalix.modules.rmg.domain.usecase.storednavigation.GetStoredNavigationEventBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.storednavigation.SetStoredNavigationEventBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.storedpage.GetStoredPageBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.storedpage.SetStoredPageBeforeActionUseCase
import com.privalix.modules.rmg.domain.usecase.strongauth.StrongAuthenticationChallengeUseCase
import com.privalix.modules.rmg.domain.usecase.termsandconditions.TermsAndConditionsChallengeUseCase
import com.privalix.modules.rmg.domain.usecase.timeuserloggedin.GetTimeUserLoggedInUseCase
import com.privalix.modules.rmg.domain.usecase.timeuserloggedin.SetTimeUserLoggedInUseCase
import com.privalix.modules.rmg.domain.usecase.twofactor.ResendTwoFactorTokenUseCase
import com.privalix.modules.rmg.domain.usecase.twofactor.TwoFactorTokenUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.GetUserUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.IsAliasStoredUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.LoadAliasUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.RemoveAliasUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SaveAliasUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserFromCheckSessionUseCase
import com.privalix.modules.rmg.domain.usecase.usermanagement.SetUserUseCase
import com.privalix.modules.rmg.usecases.GetAutoFillRegistrationFormUseCase
import com.privalix.modules.rmg.usecases.TrackDepositSuccessUseCase
import com.privalix.modules.rmg.usecases.location.IsLocationServicesEnabledUseCase
import com.privalix.modules.rmg.usecases.location.RequestLocationServicesUseCase
import org.koin.core.module.Module
import org.koin.dsl.ModuleDeclaration
import org.koin.dsl.module

// Declared before the module so it is initialized when the module is built.
private val useCasesModuleDeclaration: ModuleDeclaration = {
    // Single with createdAtStart = false is built on the first request, not when the module loads.
    // After that, the one instance is shared by every caller for the life of the Koin context, so
    // any state it holds is shared too.
    single<RemoteConfigUseCase>(
        qualifier = null,
        createdAtStart = false,
        definition = RemoteConfigUseCaseFactory,
    )
    // Unlike TokenUseCaseErrorMapper below, this mapper is a factory, so every injection point
    // gets its own instance. Changing it to single would make all callers share one object.
    factory<LoginUseCaseErrorMapper>(
        qualifier = null,
        definition = LoginUseCaseErrorMapperFactory,
    )
    // With a null qualifier, the binding is keyed by type alone. A second unqualified definition
    // of this type in a loaded module would collide with it.
    single<TokenUseCaseErrorMapper>(
        qualifier = null,
        createdAtStart = false,
        definition = TokenUseCaseErrorMapperFactory,
    )
    // TwoFactorTokenUseCase and ResendTwoFactorTokenUseCase are singles, so a caller holding one
    // sees the same object as every other caller. The other use cases in this module are factories
    // and are rebuilt on every request.
    single<TwoFactorTokenUseCase>(
        qualifier = null,
        createdAtStart = false,
        definition = TwoFactorTokenUseCaseFactory,
    )
    single<ResendTwoFactorTokenUseCase>(
        qualifier = null,
        createdAtStart = false,
        definition = ResendTwoFactorTokenUseCaseFactory,
    )
    // Factory definitions ignore createdAtStart and never cache, so the get() dependencies of a
    // factory are re-resolved on each creation.
    factory<TermsAndConditionsChallengeUseCase>(
        qualifier = null,
        definition = TermsAndConditionsChallengeUseCaseFactory,
    )
    factory<LoginUsernameUseCase>(
        qualifier = null,
        definition = LoginUsernameUseCaseFactory,
    )
    factory<LoginHashedUseCase>(
        qualifier = null,
        definition = LoginHashedUseCaseFactory,
    )
    factory<StrongAuthenticationChallengeUseCase>(
        qualifier = null,
        definition = StrongAuthenticationChallengeUseCaseFactory,
    )
    factory<IsLocationServicesEnabledUseCase>(
        qualifier = null,
        definition = IsLocationServicesEnabledUseCaseFactory,
    )
    factory<RequestLocationServicesUseCase>(
        qualifier = null,
        definition = RequestLocationServicesUseCaseFactory,
    )
    factory<IsAliasStoredUseCase>(
        qualifier = null,
        definition = IsAliasStoredUseCaseFactory,
    )
    factory<LoadAliasUseCase>(
        qualifier = null,
        definition = LoadAliasUseCaseFactory,
    )
    factory<RemoveAliasUseCase>(
        qualifier = null,
        definition = RemoveAliasUseCaseFactory,
    )
    factory<SaveAliasUseCase>(
        qualifier = null,
        definition = SaveAliasUseCaseFactory,
    )
    // Digest takes no dependencies here. Being a factory, every consumer, such as
    // LoginHashedUseCase, receives a fresh instance rather than a shared one.
    factory<Digest>(
        qualifier = null,
        definition = DigestFactory,
    )
    factory<GetScreenTypeUseCase>(
        qualifier = null,
        definition = GetScreenTypeUseCaseFactory,
    )
    factory<GetVelveTecTimeLeftBufferUseCase>(
        qualifier = null,
        definition = GetVelveTecTimeLeftBufferUseCaseFactory,
    )
    factory<SetDeviceRefUseCase>(
        qualifier = null,
        definition = SetDeviceRefUseCaseFactory,
    )
    factory<LoadDeviceRefUseCase>(
        qualifier = null,
        definition = LoadDeviceRefUseCaseFactory,
    )
    factory<SetUserUseCase>(
        qualifier = null,
        definition = SetUserUseCaseFactory,
    )
    factory<GetUserUseCase>(
        qualifier = null,
        definition = GetUserUseCaseFactory,
    )
    factory<IsFirstTimeDepositUseCase>(
        qualifier = null,
        definition = IsFirstTimeDepositUseCaseFactory,
    )
    factory<StoreFirstTimeDepositUseCase>(
        qualifier = null,
        definition = StoreFirstTimeDepositUseCaseFactory,
    )
    factory<SaveDeepLinkUseCase>(
        qualifier = null,
        definition = SaveDeepLinkUseCaseFactory,
    )
    factory<ClearDeepLinkUseCase>(
        qualifier = null,
        definition = ClearDeepLinkUseCaseFactory,
    )
    factory<GetDeepLinkUseCase>(
        qualifier = null,
        definition = GetDeepLinkUseCaseFactory,
    )
    factory<SetStoredNavigationEventBeforeActionUseCase>(
        qualifier = null,
        definition = SetStoredNavigationEventBeforeActionUseCaseFactory,
    )
    factory<GetStoredNavigationEventBeforeActionUseCase>(
        qualifier = null,
        definition = GetStoredNavigationEventBeforeActionUseCaseFactory,
    )
    factory<SetStoredPageBeforeActionUseCase>(
        qualifier = null,
        definition = SetStoredPageBeforeActionUseCaseFactory,
    )
    factory<GetStoredPageBeforeActionUseCase>(
        qualifier = null,
        definition = GetStoredPageBeforeActionUseCaseFactory,
    )
    factory<SetUserFromCheckSessionUseCase>(
        qualifier = null,
        definition = SetUserFromCheckSessionUseCaseFactory,
    )
    factory<GetTimeUserLoggedInUseCase>(
        qualifier = null,
        definition = GetTimeUserLoggedInUseCaseFactory,
    )
    factory<SetTimeUserLoggedInUseCase>(
        qualifier = null,
        definition = SetTimeUserLoggedInUseCaseFactory,
    )
    factory<GetAutoFillRegistrationFormUseCase>(
        qualifier = null,
        definition = GetAutoFillRegistrationFormUseCaseFactory,
    )
    factory<TrackDepositSuccessUseCase>(
        qualifier = null,
        definition = TrackDepositSuccessUseCaseFactory,
    )
}

/**
 * Each scope.get() in the *Factory objects resolves a constructor argument by its inferred type
 * from any loaded module. If no definition matches, Koin throws when the dependent is first
 * created, not when this module is declared.
 */
public val useCasesModule: Module = module(createdAtStart = false, moduleDeclaration = useCasesModuleDeclaration)
