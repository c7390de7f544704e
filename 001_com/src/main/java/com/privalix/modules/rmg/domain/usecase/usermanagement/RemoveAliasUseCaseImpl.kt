/*
 * Removes SaveAliasUseCaseImpl's key; apply writes asynchronously, but later reads in the process
 * already see the removal.
 */
package com.privalix.modules.rmg.domain.usecase.usermanagement

import android.content.SharedPreferences
import com.privalix.modules.rmg.domain.usecase.usermanagement.SaveAliasUseCaseImpl.Companion.KEY_ALIAS

class RemoveAliasUseCaseImpl(private val sharedPreferences: SharedPreferences) : RemoveAliasUseCase {
    override fun invoke() = sharedPreferences.edit().remove(KEY_ALIAS).apply()
}
