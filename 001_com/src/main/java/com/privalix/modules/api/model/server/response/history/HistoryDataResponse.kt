/*
 * One history entry: game and move references, the date as raw text and an amount. Any part may be
 * absent.
 */
package com.privalix.modules.api.model.server.response.history

import kotlinx.serialization.Serializable

@Serializable
data class HistoryDataResponse(
    val gameRef: HistoryGameRefResponse? = null,
    val moveRef: HistoryMoveRefResponse? = null,
    val date: String? = null,
    val amount: Double? = null
)
