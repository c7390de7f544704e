/*
 * Builds the StateDataService for Koin: each call opens the private EnvironmentModuleSharedPrefs
 * preferences file and wraps it in a StateDataServiceImpl.
 */
package com.privalix.modules.environment.di

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.privalix.modules.environment.service.StateDataService
import com.privalix.modules.environment.service.StateDataServiceImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StateDataServiceFactory : (Scope, ParametersHolder) -> StateDataService {
    override fun invoke(scope: Scope, holder: ParametersHolder): StateDataService {
        // androidContext() needs Koin to have been started with an Android context, and
        // MODE_PRIVATE limits the file to this app.
        val sharedPreferences: SharedPreferences = scope.androidContext().getSharedPreferences(
            "EnvironmentModuleSharedPrefs", MODE_PRIVATE
        )
        return StateDataServiceImpl(sharedPreferences)
    }
}
