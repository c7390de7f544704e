/*
 * A prize description for a rank; both may be absent.
 */
package com.privalix.modules.api.model.server.response.leaderboard

import kotlinx.serialization.Serializable

@Serializable
data class Prize(
    val rank: Int? = null,
    val description: String? = null
)
