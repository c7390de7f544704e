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
import org.koin.dsl.module

/**
 * Each get() resolves a constructor argument by its inferred type from any loaded module. If no
 * definition matches, Koin throws when the dependent is first created, not when this module is
 * declared.
 */
val useCasesModule = module {
    // Single with createdAtStart = false is built on the first request, not when the module loads.
    // After that, the one instance is shared by every caller for the life of the Koin context, so
    // any state it holds is shared too.
    single<RemoteConfigUseCase>(
        qualifier = null,
        createdAtStart = false,
        definition = { RemoteConfigUseCase(get()) },
    )
    // Unlike TokenUseCaseErrorMapper below, this mapper is a factory, so every injection point
    // gets its own instance. Changing it to single would make all callers share one object.
    factory<LoginUseCaseErrorMapper>(
        qualifier = null,
        definition = { LoginUseCaseErrorMapper(get()) },
    )
    // With a null qualifier, the binding is keyed by type alone. A second unqualified definition
    // of this type in a loaded module would collide with it.
    single<TokenUseCaseErrorMapper>(
        qualifier = null,
        createdAtStart = false,
        definition = { TokenUseCaseErrorMapper(get()) },
    )
    // TwoFactorTokenUseCase and ResendTwoFactorTokenUseCase are singles, so a caller holding one
    // sees the same object as every other caller. The other use cases in this module are factories
    // and are rebuilt on every request.
    single<TwoFactorTokenUseCase>(
        qualifier = null,
        createdAtStart = false,
        definition = { TwoFactorTokenUseCase(get()) },
    )
    single<ResendTwoFactorTokenUseCase>(
        qualifier = null,
        createdAtStart = false,
        definition = { ResendTwoFactorTokenUseCase(get()) },
    )
    // Factory definitions ignore createdAtStart and never cache, so the get() dependencies of a
    // factory are re-resolved on each creation.
    factory<TermsAndConditionsChallengeUseCase>(
        qualifier = null,
        definition = { TermsAndConditionsChallengeUseCase(get()) },
    )
    factory<LoginUsernameUseCase>(
        qualifier = null,
        definition = { LoginUsernameUseCase(get()) },
    )
    factory<LoginHashedUseCase>(
        qualifier = null,
        definition = { LoginHashedUseCase(get()) },
    )
    factory<StrongAuthenticationChallengeUseCase>(
        qualifier = null,
        definition = { StrongAuthenticationChallengeUseCase(get()) },
    )
    factory<IsLocationServicesEnabledUseCase>(
        qualifier = null,
        definition = { IsLocationServicesEnabledUseCase(get()) },
    )
    factory<RequestLocationServicesUseCase>(
        qualifier = null,
        definition = { RequestLocationServicesUseCase(get()) },
    )
    factory<IsAliasStoredUseCase>(
        qualifier = null,
        definition = { IsAliasStoredUseCase(get()) },
    )
    factory<LoadAliasUseCase>(
        qualifier = null,
        definition = { LoadAliasUseCase(get()) },
    )
    factory<RemoveAliasUseCase>(
        qualifier = null,
        definition = { RemoveAliasUseCase(get()) },
    )
    factory<SaveAliasUseCase>(
        qualifier = null,
        definition = { SaveAliasUseCase(get()) },
    )
    // Digest takes no dependencies here. Being a factory, every consumer, such as
    // LoginHashedUseCase, receives a fresh instance rather than a shared one.
    factory<Digest>(
        qualifier = null,
        definition = { Digest() },
    )
    factory<GetScreenTypeUseCase>(
        qualifier = null,
        definition = { GetScreenTypeUseCase(get()) },
    )
    factory<GetVelveTecTimeLeftBufferUseCase>(
        qualifier = null,
        definition = { GetVelveTecTimeLeftBufferUseCase(get()) },
    )
    factory<SetDeviceRefUseCase>(
        qualifier = null,
        definition = { SetDeviceRefUseCase(get()) },
    )
    factory<LoadDeviceRefUseCase>(
        qualifier = null,
        definition = { LoadDeviceRefUseCase(get()) },
    )
    factory<SetUserUseCase>(
        qualifier = null,
        definition = { SetUserUseCase(get()) },
    )
    factory<GetUserUseCase>(
        qualifier = null,
        definition = { GetUserUseCase(get()) },
    )
    factory<IsFirstTimeDepositUseCase>(
        qualifier = null,
        definition = { IsFirstTimeDepositUseCase(get()) },
    )
    factory<StoreFirstTimeDepositUseCase>(
        qualifier = null,
        definition = { StoreFirstTimeDepositUseCase(get()) },
    )
    factory<SaveDeepLinkUseCase>(
        qualifier = null,
        definition = { SaveDeepLinkUseCase(get()) },
    )
    factory<ClearDeepLinkUseCase>(
        qualifier = null,
        definition = { ClearDeepLinkUseCase(get()) },
    )
    factory<GetDeepLinkUseCase>(
        qualifier = null,
        definition = { GetDeepLinkUseCase(get()) },
    )
    factory<SetStoredNavigationEventBeforeActionUseCase>(
        qualifier = null,
        definition = { SetStoredNavigationEventBeforeActionUseCase(get()) },
    )
    factory<GetStoredNavigationEventBeforeActionUseCase>(
        qualifier = null,
        definition = { GetStoredNavigationEventBeforeActionUseCase(get()) },
    )
    factory<SetStoredPageBeforeActionUseCase>(
        qualifier = null,
        definition = { SetStoredPageBeforeActionUseCase(get()) },
    )
    factory<GetStoredPageBeforeActionUseCase>(
        qualifier = null,
        definition = { GetStoredPageBeforeActionUseCase(get()) },
    )
    factory<SetUserFromCheckSessionUseCase>(
        qualifier = null,
        definition = { SetUserFromCheckSessionUseCase(get()) },
    )
    factory<GetTimeUserLoggedInUseCase>(
        qualifier = null,
        definition = { GetTimeUserLoggedInUseCase(get()) },
    )
    factory<SetTimeUserLoggedInUseCase>(
        qualifier = null,
        definition = { SetTimeUserLoggedInUseCase(get()) },
    )
    factory<GetAutoFillRegistrationFormUseCase>(
        qualifier = null,
        definition = { GetAutoFillRegistrationFormUseCase(get()) },
    )
    factory<TrackDepositSuccessUseCase>(
        qualifier = null,
        definition = { TrackDepositSuccessUseCase(get()) },
    )
}
