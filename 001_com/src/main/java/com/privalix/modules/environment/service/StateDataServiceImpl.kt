/*
 * Keeps the games test page flag in the given preferences; an unset flag reads as false.
 */
package com.privalix.modules.environment.service

import android.content.SharedPreferences

class StateDataServiceImpl(private val sharedPreferences: SharedPreferences) : StateDataService {

    override var isGamesTestPageChecked: Boolean
        get() = sharedPreferences.getBoolean(KEY_IS_GAMES_TEST_PAGE_CHECKED, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_IS_GAMES_TEST_PAGE_CHECKED, value).apply()

    private companion object {
        const val KEY_IS_GAMES_TEST_PAGE_CHECKED = "KEY_IS_GAMES_TEST_PAGE_CHECKED"
    }
}
