/*
 * Leaderboard paging, with the same shape as HistoryPagination but a separate type.
 */
package com.privalix.modules.api.model.server.response.leaderboard

import kotlinx.serialization.Serializable

@Serializable
data class Pagination(
    val page: Int? = null,
    val pageSize: Int? = null,
    val total: Int? = null
)
