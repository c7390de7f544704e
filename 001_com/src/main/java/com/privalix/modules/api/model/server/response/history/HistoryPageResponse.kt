/*
 * Holds one decoded page of history, where each field defaults to null when its JSON key is
 * absent.
 */
package com.privalix.modules.api.model.server.response.history

import com.privalix.modules.api.model.server.request.history.HistoryPagination
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Pagination is read from the JSON key "results"; totalPages and data use their own property names
 * as keys.
 */
@Serializable
data class HistoryPageResponse(
    @SerialName(value = "results")
    val pagination: HistoryPagination? = null,
    val totalPages: Int? = null,
    val data: List<HistoryDataResponse>? = null
)
