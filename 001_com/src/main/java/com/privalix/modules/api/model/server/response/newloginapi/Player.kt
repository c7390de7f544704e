/*
 * The player inside a login Data payload. Every field is nullable and defaults to null.
 */
package com.privalix.modules.api.model.server.response.newloginapi

import kotlinx.serialization.Serializable

@Serializable
data class Player(
    val playerGuid: String? = null,
    val playerId: String? = null,
    val alias: String? = null,
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null
)
