/*
 * Holds a decoded login response and converts it to a client User; toUser reads only the data
 * part, taking session, login and token values from data itself and alias, GUID and email from its
 * player.
 */
package com.privalix.modules.api.model.server.response.facebook

import com.privalix.modules.api.model.client.user.User
import com.privalix.modules.api.model.server.response.newloginapi.Challenge
import com.privalix.modules.api.model.server.response.newloginapi.Data
import com.privalix.modules.api.model.server.response.newloginapi.LoginErrorResponse
import com.privalix.modules.api.model.server.response.newloginapi.Status
import kotlinx.serialization.Serializable

/**
 * Missing challenge, data or error keys decode to null, but reference and status have no defaults
 * and must be present.
 */
@Serializable
data class FacebookLoginResponse(
    val challenge: Challenge? = null,
    val data: Data? = null,
    val error: LoginErrorResponse? = null,
    val reference: String,
    val status: Status
){
    /**
     * Without data, every mapped User field is null; challenge, error, reference and status are
     * never carried over.
     */
    fun toUser(): User {
        // When data or its sessionId is null, sessionId stays null.
        val sessionId = this.data?.sessionId?.toString()
        val lastLogin = this.data?.lastLogin
        val playerGuid = this.data?.player?.playerGuid
        val token = this.data?.token
        val alias: String? = data?.player?.alias
        val emailAddress = data?.player?.email
        // The response token becomes the user's apiToken.
        return User(
            alias = alias,
            sessionId = sessionId,
            playerGuid = playerGuid,
            lastLogin = lastLogin,
            email = emailAddress,
            apiToken = token
        )
    }
}
