/*
 * Models one page of leaderboard entries with pagination, status and expiry, decoded via
 * kotlinx.serialization.
 */
package com.privalix.modules.api.model.server.response.leaderboard

import kotlinx.serialization.Serializable

/**
 * Payloads may omit statistics and userRank; they default to null.
 */
@Serializable
public data class LeaderboardResultResponse(
    public val expires: Long,
    public val id: Int,
    public val list: List<PlayerLeaderboard>,
    public val pagination: Pagination,
    public val statistics: Statistics? = null,
    public val status: LeaderboardStatusResponse,
    public val userRank: PlayerLeaderboard? = null,
)
