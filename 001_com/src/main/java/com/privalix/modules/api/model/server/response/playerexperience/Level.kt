/*
 * A player experience level: its name and number, both nullable.
 */
package com.privalix.modules.api.model.server.response.playerexperience

import kotlinx.serialization.Serializable

@Serializable
data class Level(
    val name: String? = null,
    val number: Int? = null
)
