/*
 * Carries a leaderboard type's serialized details, including its instances, metric, opt-in
 * settings and optional prizes.
 */
package com.privalix.modules.api.model.server.response.leaderboard

import kotlinx.serialization.Serializable

/**
 * Only prizes has a default, so decoding fails if any other field is missing.
 */
@Serializable
data class LeaderboardTypeDetailsResponse(
    val instances: List<Instance>,
    val leaderboardTypeId: String,
    val metricType: String,
    val name: String,
    val optInType: String,
    val optedIn: Boolean,
    val prizes: List<Prize>? = null,
    val recurringCost: Boolean,
)
