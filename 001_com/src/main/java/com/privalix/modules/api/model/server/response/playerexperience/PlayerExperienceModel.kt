/*
 * Serializable holder for current and next level strings, a message, and integer progress and
 * experience counts.
 */
package com.privalix.modules.api.model.server.response.playerexperience

import kotlinx.serialization.Serializable

@Serializable
data class PlayerExperienceModel(
    val currentLevel: String,
    val nextLevel: String,
    val message: String,
    val progress: Int,
    val experienceCount: Int
)
