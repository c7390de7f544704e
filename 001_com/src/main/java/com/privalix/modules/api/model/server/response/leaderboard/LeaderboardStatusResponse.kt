/*
 * Lists the leaderboard lifecycle states a server response may report.
 */
package com.privalix.modules.api.model.server.response.leaderboard

import kotlinx.serialization.Serializable

@Serializable
public enum class LeaderboardStatusResponse {
    STARTED,
    UPCOMING,
    COMPLETED,
}
