/*
 * Serializable record of channel, ref and game name strings; any field missing from the input
 * decodes as null.
 */
package com.privalix.modules.api.model.server.response.history

import kotlinx.serialization.Serializable

@Serializable
data class HistoryGameRefResponse(
    val channel: String? = null,
    val ref: String? = null,
    val gameName: String? = null,
)
