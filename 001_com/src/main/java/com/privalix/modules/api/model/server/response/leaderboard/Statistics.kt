/*
 * Leaderboard statistics holding only a nullable participant count.
 */
package com.privalix.modules.api.model.server.response.leaderboard

import kotlinx.serialization.Serializable

@Serializable
data class Statistics(
    val participants: Int? = null
)
