/*
 * Stores one boolean per alias in SharedPreferences under the prefix plus the alias, e.g.
 * "KEY_FIRST_TIME_DEPOSIT_DONE_bob"; an alias never stored reads as false.
 */
package com.privalix.modules.rmg.domain.repository.firsttimedeposit

import android.content.SharedPreferences

class FirstTimeDepositRepositoryImpl(private val sharedPreferences: SharedPreferences) : FirstTimeDepositRepository {

    override fun hasDeposited(alias: String): Boolean = sharedPreferences.getBoolean(KEY_DEPOSITED + alias, false)

    override fun storeDeposited(alias: String) = sharedPreferences.edit().putBoolean(KEY_DEPOSITED + alias, true).apply()

    private companion object {
        const val KEY_DEPOSITED = "KEY_FIRST_TIME_DEPOSIT_DONE_"
    }
}
