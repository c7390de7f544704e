/*
 * Reads the alias under SaveAliasUseCaseImpl's key; unlike IsAliasStoredUseCaseImpl, it returns an
 * empty string as is.
 */
package com.privalix.modules.rmg.domain.usecase.usermanagement

import android.content.SharedPreferences
import com.privalix.modules.rmg.domain.usecase.usermanagement.SaveAliasUseCaseImpl.Companion.KEY_ALIAS

class LoadAliasUseCaseImpl(private val sharedPreferences: SharedPreferences) : LoadAliasUseCase {
    override fun invoke(): String? = sharedPreferences.getString(KEY_ALIAS, null)
}
