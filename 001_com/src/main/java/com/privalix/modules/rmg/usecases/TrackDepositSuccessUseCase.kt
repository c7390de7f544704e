package com.privalix.modules.rmg.usecases

import org.json.JSONObject

/**
 * Reports a deposit the cashier page announced, as a first or a returning deposit.
 */
interface TrackDepositSuccessUseCase {
    operator fun invoke(jsonObject: JSONObject)
}
