/*
 * KEY_ALIAS is public because the IsAliasStored, LoadAlias and RemoveAlias implementations read or
 * remove the same entry.
 */
package com.privalix.modules.rmg.domain.usecase.usermanagement

import android.content.SharedPreferences

class SaveAliasUseCaseImpl(private val sharedPreferences: SharedPreferences) : SaveAliasUseCase {
    override fun invoke(alias: String) = sharedPreferences.edit().putString(KEY_ALIAS, alias).apply()

    companion object {
        const val KEY_ALIAS = "KEY_ALIAS"
    }
}
