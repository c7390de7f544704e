/*
 * Serializable pair of channel and ref strings; either one decodes as null when it is absent.
 */
package com.privalix.modules.api.model.server.response.history

import kotlinx.serialization.Serializable

@Serializable
data class HistoryMoveRefResponse(
    val channel: String? = null,
    val ref: String? = null,
)
