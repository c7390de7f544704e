/*
 * Reports whether the stored version name or code differs from the hard-coded pair that
 * StoreAppVersionUseCase writes. When nothing is stored, both defaults equal the compared
 * constants, so the result is false. A stored value that differs in either field gives true.
 */
package com.privalix.androidnativermg.usecases

import android.content.SharedPreferences

@Suppress("MagicNumber")
class HasAppVersionChangedUseCase(private val sharedPreferences: SharedPreferences) {
    operator fun invoke(): Boolean {
        val lastStoredVersionCode =
            sharedPreferences.getInt(
                VERSION_CODE_KEY,
                1003040,
            )
        val previousVersion =
            sharedPreferences.getString(
                VERSION_NAME_KEY,
                "3.4.9",
            ) ?: "3.4.9"
        return "3.4.9" != previousVersion ||
            1003040 != lastStoredVersionCode
    }

    companion object {
        private const val VERSION_NAME_KEY = "version_name_key"
        private const val VERSION_CODE_KEY = "version_code_key"
    }
}
