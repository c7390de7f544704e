/*
 * A leaderboard instance with start and end as Long values and a status, all nullable.
 */
package com.privalix.modules.api.model.server.response.leaderboard

import kotlinx.serialization.Serializable

@Serializable
data class Instance(
    val id: Int? = null,
    val start: Long? = null,
    val end: Long? = null,
    val status: LeaderboardStatusResponse? = null
)
