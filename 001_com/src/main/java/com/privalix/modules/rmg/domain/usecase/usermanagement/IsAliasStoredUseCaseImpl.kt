/*
 * Reads SaveAliasUseCaseImpl's key; a missing entry and an empty saved alias both count as not
 * stored.
 */
package com.privalix.modules.rmg.domain.usecase.usermanagement

import android.content.SharedPreferences
import com.privalix.modules.rmg.domain.usecase.usermanagement.SaveAliasUseCaseImpl.Companion.KEY_ALIAS

class IsAliasStoredUseCaseImpl(private val sharedPreferences: SharedPreferences) : IsAliasStoredUseCase {
    override fun invoke(): Boolean = !sharedPreferences.getString(KEY_ALIAS, null).isNullOrEmpty()
}
