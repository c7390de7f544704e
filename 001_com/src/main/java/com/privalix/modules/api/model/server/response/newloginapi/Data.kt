/*
 * Login result payload: the session id as a Long, last login, token, device reference and player.
 */
package com.privalix.modules.api.model.server.response.newloginapi

import kotlinx.serialization.Serializable

@Serializable
data class Data(
    val sessionId: Long? = null,
    val lastLogin: String? = null,
    val token: String? = null,
    val deviceRef: String? = null,
    val player: Player? = null
)
