/*
 * Decoded server reply carrying a player GUID and that player's list of game tokens.
 */
package com.privalix.modules.api.model.server.response.thunderbite

import kotlinx.serialization.Serializable

@Serializable
data class ThunderbiteVerifyPlayerResponse(
    val gameTokens: List<GameToken>,
    val playerGuid: String,
)
