/*
 * Registers one shared SharedPreferences instance, private to this app, so every Koin injection
 * site reads and writes the same preferences file.
 */
package com.privalix.androidnativermg.koin

import android.content.Context
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val applicationModule = module {
  single { provideSharedPreferences(androidContext()) }
}

fun provideSharedPreferences(context: Context): SharedPreferences {
  return context.getSharedPreferences("AndroidNativeRMGPrefs", Context.MODE_PRIVATE)
}
