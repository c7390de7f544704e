/*
 * Koin module with singletons for the WebView cookie manager and an OkHttp PersistentCookieJar
 * that pairs an in-memory SetCookieCache with cookies persisted to SharedPreferences.
 */
package com.privalix.modules.network.di

import android.content.Context
import android.webkit.CookieManager
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val cookieModule: Module = module {
    // getInstance returns the process-wide WebView cookie manager, so this single only caches that
    // instance.
    single { provideCookieManager() }
    single { provideCookieCache() }
    single { provideCookiePersistor(androidContext()) }
    // Both get() calls resolve by parameter type to the cache and persistor singletons above, so
    // every consumer of the jar shares one cookie store.
    single { providePersistentCookieJar(get(), get()) }
}

// * Persistent Cookie handling setup * //
fun provideCookieManager(): CookieManager = CookieManager.getInstance()
fun provideCookieCache() = SetCookieCache()
fun provideCookiePersistor(context: Context) = SharedPrefsCookiePersistor(
    context
)
fun providePersistentCookieJar(
    cache: SetCookieCache,
    cookiePersistor: SharedPrefsCookiePersistor
) = PersistentCookieJar(
    cache,
    cookiePersistor
)
