/*
 * Starts dependency injection when the process starts. onCreate stores the application object in
 * the companion's instance, then starts Koin with the Android context and seven modules, the last
 * being appModule below. onTerminate stops Koin again, and getWorkManagerConfiguration hands
 * WorkManager a default configuration. In appModule, singles live for the whole process and
 * factories are rebuilt on each lookup. The viewModel entries that take parameters receive their
 * runtime values (references, keys, a login time) from the caller.
 */
package air.com.gan.orc.real

import air.com.gan.orc.real.koin.repositoryModule
import air.com.gan.orc.real.koin.useCasesModule
import air.com.gan.orc.real.ui.activity.OceansVM
import air.com.gan.orc.real.ui.dialog.debug.OceansDebugBottomSheetVM
import com.privalix.androidnativermg.ui.dialog.debug.DebugBottomSheetVM
import air.com.gan.orc.real.ui.fragment.login.LoginVM
import air.com.gan.orc.real.ui.fragment.securityquestions.OceansQuestionsVM
import air.com.gan.orc.real.ui.fragment.splash.OceansSplashVM
import air.com.gan.orc.real.ui.fragment.termsandconditions.AcceptTermsAndConditionsVM
import air.com.gan.orc.real.ui.fragment.twofactorauth.OceansTwoFactorAuthenticationVM
import air.com.gan.orc.real.ui.fragment.webview.OceansWebNavigatorVM
import air.com.gan.orc.real.ui.fragment.webview.forgotpassword.ForgotPasswordVM
import air.com.gan.orc.real.util.buildConfigFieldModule
import android.app.Application
import androidx.work.Configuration
import com.privalix.androidnativermg.koin.applicationModule
import com.privalix.androidnativermg.service.UrlDataServiceImpl
import com.privalix.androidnativermg.usecases.DebugServiceUseCase
import com.privalix.androidnativermg.usecases.DebugServiceUseCaseInterface
import com.privalix.androidnativermg.utils.EnvironmentProvider
import com.privalix.androidnativermg.utils.NetworkMonitor
import com.privalix.androidnativermg.utils.permission.LocationPermissionWrapper
import com.privalix.modules.api.service.ApiService
import com.privalix.modules.appupdate.di.AppUpdateServiceDefinition
import com.privalix.modules.appupdate.domain.services.AppUpdateStateService
import com.privalix.modules.appupdate.domain.services.AppUpdateStateTransitionService
import com.privalix.modules.appupdate.domain.usecases.DetermineFirebaseAppUpdateTypeUseCase
import com.privalix.modules.appupdate.domain.usecases.DeterminePlayCoreAppUpdateTypeUseCase
import com.privalix.modules.appupdate.domain.usecases.GetRemoteConfigLatestReleaseUseCase
import com.privalix.modules.common.resources.DrawableResources
import com.privalix.modules.common.resources.FontResources
import com.privalix.modules.common.resources.RawResources
import com.privalix.modules.encryption.service.EncryptionService
import com.privalix.modules.environment.di.StateDataServiceFactory
import com.privalix.modules.environment.service.StateDataService
import com.privalix.modules.environment.service.UrlDataService
import com.privalix.modules.environment.usecase.GetIsGamesTestPageCheckedUseCase
import com.privalix.modules.network.di.cookieModule
import com.privalix.modules.network.service.CookieService
import com.privalix.modules.network.service.NetworkApiService
import com.privalix.modules.realitycheck.data.service.RealityCheckService
import com.privalix.modules.realitycheck.presentation.viewmodel.RealityCheckVM
import com.privalix.modules.realitycheck.usecase.GetRealityCheckIntervalMillisUseCase
import com.privalix.modules.realitycheck.usecase.RealityCheckUseCase
import com.privalix.modules.realitycheck.worker.RealityCheckServiceWorker
import com.privalix.modules.rmg.domain.biometric.BiometricManager
import com.privalix.modules.rmg.domain.biometric.BiometricManagerImpl
import com.privalix.modules.rmg.session.SessionProvider
import com.privalix.modules.rmg.usecases.ReverseGeoCodingUseCase
import com.privalix.modules.rmg.viewmodel.environment.EnvironmentVM
import com.privalix.modules.rmg.viewmodel.webview.DepositWebVM
import com.privalix.modules.velvetec.di.velveTecModule
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

class App : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        // Set first so that later code in the process can reach the Application through
        // App.instance; being lateinit, reading it before this line throws
        // UninitializedPropertyAccessException.
        instance = this
        // Koin can be started only once per process; a second startKoin without a stopKoin in
        // between throws, which is why onTerminate pairs it with stopKoin.
        startKoin {
            // Lets definitions call androidContext() to get the application, as
            // EnvironmentProvider, NetworkMonitor and DebugServiceUseCase do below.
            androidContext(this@App)
            // Every type that a get() in appModule asks for must be defined in one of these
            // modules, or the lookup fails when that object is first built.
            modules(
                applicationModule,
                buildConfigFieldModule,
                useCasesModule,
                repositoryModule,
                cookieModule,
                velveTecModule,
                appModule,
            )
        }
    }

    /**
     * Only an emulated process (not a device) ends the application; Koin stops with it.
     */
    override fun onTerminate() {
        // Koin is stopped before the Application's own teardown, so no definitions stay registered
        // in the global context.
        stopKoin()
        super.onTerminate()
    }

    /**
     * WorkManager starts on first use with this configuration (the reality check and VelveTec
     * workers), as no startup provider initialises it.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        // Assigned in onCreate; gives code without a Context access to the process's App.
        lateinit var instance: App
    }
}

/**
 * The services and view models that no module of the libraries provides.
 */
private val appModule = module {
    // One shared instance; EnvironmentVM below also builds a fresh UrlDataServiceImpl of its own
    // to read the default base URL.
    single<UrlDataService> { UrlDataServiceImpl() }
    // StateDataServiceFactory is itself the definition lambda, so how the service is built is
    // decided there.
    single<StateDataService>(definition = StateDataServiceFactory)
    // factoryOf builds a new use case on each lookup, finding every constructor argument by its
    // type.
    factoryOf(::GetIsGamesTestPageCheckedUseCase)
    single { EnvironmentProvider(androidContext()) }
    single { NetworkMonitor(androidContext()) }
    singleOf(::NetworkApiService)
    singleOf(::ApiService)
    singleOf(::CookieService)
    singleOf(::SessionProvider)
    singleOf(::EncryptionService)
    // Binds the interface to its implementation; the one get() is resolved from the constructor's
    // parameter type.
    single<BiometricManager> { BiometricManagerImpl(get()) }
    singleOf(::FontResources)
    singleOf(::DrawableResources)
    singleOf(::RawResources)
    factoryOf(::ReverseGeoCodingUseCase)
    singleOf(::LocationPermissionWrapper)
    single<DebugServiceUseCaseInterface> { DebugServiceUseCase(androidContext()) }
    single<AppUpdateStateService> { AppUpdateStateTransitionService() }
    factoryOf(::DeterminePlayCoreAppUpdateTypeUseCase)
    factoryOf(::DetermineFirebaseAppUpdateTypeUseCase)
    factoryOf(::GetRemoteConfigLatestReleaseUseCase)
    // AppUpdateServiceDefinition() returns the definition lambda, so the bound type is that
    // lambda's return type.
    single(definition = AppUpdateServiceDefinition())
    singleOf(::RealityCheckService)
    factoryOf(::GetRealityCheckIntervalMillisUseCase)
    singleOf(::RealityCheckServiceWorker)
    singleOf(::RealityCheckUseCase)

    // viewModelOf resolves every constructor parameter by type; the viewModel { } entries below
    // are used where a value is passed at runtime or computed here.
    viewModelOf(::OceansVM)
    viewModelOf(::OceansSplashVM)
    // The live server and the one set now.
    viewModel {
        // Yields one or two base URLs, the default first and then the shared service's current
        // one; distinct drops the second when they match, so [a, a] becomes [a] while [a, b]
        // stays.
        EnvironmentVM(get(), get(), get(), listOf(UrlDataServiceImpl().baseUrl, get<UrlDataService>().baseUrl).distinct())
    }
    viewModelOf(::LoginVM)
    // reference and keyWeb come from parametersOf at the call site; destructuring is positional,
    // so swapping them at the caller swaps them here.
    viewModel { (reference: String, keyWeb: String) ->
        OceansQuestionsVM(get(), get(), get(), get(), get(), get(), get(), reference, keyWeb)
    }
    // Here the runtime values are the second and third constructor arguments, between injected
    // ones, unlike OceansQuestionsVM where they come last.
    viewModel { (reference: String, webKey: String) ->
        OceansTwoFactorAuthenticationVM(get(), reference, webKey, get(), get(), get(), get(), get(), get(), get(), get(), get(), get())
    }
    viewModelOf(::AcceptTermsAndConditionsVM)
    viewModel {
        // All 25 arguments are resolved by type; a change to the constructor's parameter list
        // needs the get() calls changed to match.
        OceansWebNavigatorVM(
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()
        )
    }
    viewModelOf(::ForgotPasswordVM)
    viewModelOf(::DepositWebVM)
    // The two get() calls are injected first; timeUserLoggedIn is a Long the caller passes in.
    viewModel { (timeUserLoggedIn: Long) -> RealityCheckVM(get(), get(), timeUserLoggedIn) }
    // bind registers DebugBottomSheetVM as a second type for the same definition, so a request for
    // the base type gets an OceansDebugBottomSheetVM.
    viewModelOf(::OceansDebugBottomSheetVM) { bind<DebugBottomSheetVM>() }
}
