/*
 * Serializable response pairing a Level value with a fractional Double point total.
 */
package com.privalix.modules.api.model.server.response.playerexperience

import kotlinx.serialization.Serializable

@Serializable
data class PlayerExperienceResponse (
    val level: Level,
    val points: Double
)
