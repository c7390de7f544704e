/*
 * Builds a Koin definition lambda that assembles the app update service from a new Play Core
 * update manager, the registered update state service and three use cases resolved from the
 * current scope. Each run of the lambda creates a fresh manager and implementation; how often it
 * runs depends on how the definition is registered.
 */
package com.privalix.modules.appupdate.di

import com.privalix.modules.appupdate.domain.services.AppUpdateService
import com.privalix.modules.appupdate.domain.services.AppUpdateServiceImpl
import com.privalix.modules.appupdate.domain.services.AppUpdateStateService
import com.privalix.modules.appupdate.domain.services.AppUpdateStateTransitionService
import com.privalix.modules.appupdate.domain.usecases.DetermineFirebaseAppUpdateTypeUseCase
import com.privalix.modules.appupdate.domain.usecases.DeterminePlayCoreAppUpdateTypeUseCase
import com.privalix.modules.appupdate.domain.usecases.GetRemoteConfigLatestReleaseUseCase
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

@Suppress("FunctionName")
@JvmSuppressWildcards
internal fun AppUpdateServiceDefinition(): Scope.(ParametersHolder) -> AppUpdateService {
    return lambda@{
        // androidContext() throws if Koin was started without an Android context.
        val playCoreAppUpdateManager = AppUpdateManagerFactory.create(this.androidContext())
        // The registered AppUpdateStateService must also implement
        // AppUpdateStateTransitionService, otherwise this cast throws ClassCastException while the
        // service is being resolved.
        val appUpdateStateTransitionService = this.get<AppUpdateStateService>() as AppUpdateStateTransitionService
        val determinePlayCoreAppUpdateTypeUseCase = this.get<DeterminePlayCoreAppUpdateTypeUseCase>()
        val determineFirebaseAppUpdateTypeUseCase = this.get<DetermineFirebaseAppUpdateTypeUseCase>()
        val getRemoteConfigLatestReleaseUseCase = this.get<GetRemoteConfigLatestReleaseUseCase>()

        return@lambda AppUpdateServiceImpl(
            playCoreAppUpdateManager = playCoreAppUpdateManager,
            appUpdateStateTransitionService = appUpdateStateTransitionService,
            determinePlayCoreAppUpdateTypeUseCase = determinePlayCoreAppUpdateTypeUseCase,
            determineFirebaseAppUpdateTypeUseCase = determineFirebaseAppUpdateTypeUseCase,
            getRemoteConfigLatestReleaseUseCase = getRemoteConfigLatestReleaseUseCase
        )
    }
}
