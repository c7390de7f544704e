/*
 * Marks the alias as deposited, after which IsFirstTimeDepositUseCase returns false for it;
 * nothing here unmarks it.
 */
package com.privalix.modules.rmg.domain.usecase.firsttimedeposit

import com.privalix.modules.rmg.domain.repository.firsttimedeposit.FirstTimeDepositRepository

class StoreFirstTimeDepositUseCase(private val repository: FirstTimeDepositRepository) {
    operator fun invoke(alias: String) = repository.storeDeposited(alias)
}
