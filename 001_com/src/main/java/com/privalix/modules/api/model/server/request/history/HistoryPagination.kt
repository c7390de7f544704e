/*
 * Paging values for a history request; each is optional and null by default.
 */
package com.privalix.modules.api.model.server.request.history

import kotlinx.serialization.Serializable

@Serializable
data class HistoryPagination(
    val page: Int? = null,
    val pageSize: Int? = null,
    val total: Int? = null
)
