/*
 * A game id string paired with a token string, both nullable.
 */
package com.privalix.modules.api.model.server.response.thunderbite

import kotlinx.serialization.Serializable

@Serializable
data class GameToken(
    val gameId: String? = null,
    val token: String? = null
)
