/*
 * One leaderboard row: rank, alias and a Double score, each nullable.
 */
package com.privalix.modules.api.model.server.response.leaderboard

import kotlinx.serialization.Serializable

@Serializable
data class PlayerLeaderboard(
    val rank: Int? = null,
    val alias: String? = null,
    val score: Double? = null
)
