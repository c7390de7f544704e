/*
 * Writes the hard-coded version name and code under the keys HasAppVersionChangedUseCase reads,
 * after which that check returns false. apply commits asynchronously.
 */
package com.privalix.androidnativermg.usecases

import android.content.SharedPreferences

@Suppress("MagicNumber")
class StoreAppVersionUseCase(private val sharedPreferences: SharedPreferences) {
    operator fun invoke() {
        sharedPreferences.edit()
            .putString(VERSION_NAME_KEY, "3.4.9")
            .putInt(VERSION_CODE_KEY, 1003040)
            .apply()
    }

    companion object {
        private const val VERSION_NAME_KEY = "version_name_key"
        private const val VERSION_CODE_KEY = "version_code_key"
    }
}
