/*
 * Models a decoded session-check reply: player identity, session figures, a token and a login
 * Status.
 */
package com.privalix.modules.api.model.server.response.checksession

import kotlinx.serialization.Serializable

/**
 * Only lastLogin may be absent from the input; every other key has no default, so decoding fails
 * without it.
 */
@Serializable
data class CheckSessionResponse(
    val alias: String,
    val currency: String,
    val currentSessionTimeMillis: Int,
    val email: String,
    val firstName: String,
    val lastLogin: Long? = null,
    val lastName: String,
    val playerGuid: String,
    val playerId: Int,
    val sessionId: Int,
    val status: Status,
    val token: String
)
