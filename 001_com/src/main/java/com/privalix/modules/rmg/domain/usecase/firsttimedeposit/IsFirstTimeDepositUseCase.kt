package com.privalix.modules.rmg.domain.usecase.firsttimedeposit

import com.privalix.modules.rmg.domain.repository.firsttimedeposit.FirstTimeDepositRepository

/**
 * True until StoreFirstTimeDepositUseCase has been called for the same alias.
 */
class IsFirstTimeDepositUseCase(private val repository: FirstTimeDepositRepository) {
    operator fun invoke(alias: String): Boolean = !repository.hasDeposited(alias)
}
