/*
 * Keeps the deep link in SharedPreferences under one key, so it outlives the process; setting null
 * removes the entry, and the getter then gives null.
 */
package com.privalix.modules.rmg.domain.repository.deeplink

import android.content.SharedPreferences

class DeeplinkRepositoryImpl(private val sharedPreferences: SharedPreferences) : DeeplinkRepository {

    override var deepLink: String?
        get() = sharedPreferences.getString(KEY_DEEP_LINK, null)
        set(value) = sharedPreferences.edit().putString(KEY_DEEP_LINK, value).apply()

    private companion object {
        const val KEY_DEEP_LINK = "KEY_DEEP_LINK"
    }
}
