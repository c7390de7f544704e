package com.privalix.modules.rmg.domain.repository.firsttimedeposit

/**
 * Which aliases have made their first deposit on this device.
 */
interface FirstTimeDepositRepository {
    fun hasDeposited(alias: String): Boolean
    fun storeDeposited(alias: String)
}
