/*
 * Decodable registration reply whose fields all default to null, so kotlinx.serialization treats
 * each key as optional and a missing key decodes as null; session and challenge nest the login
 * types.
 */
package com.privalix.modules.api.model.server.response.registration

import com.privalix.modules.api.model.server.response.newloginapi.Challenge
import com.privalix.modules.api.model.server.response.newloginapi.Session
import kotlinx.serialization.Serializable

@Serializable
data class NewRegistrationResponse(
    val signupRef: String? = null,
    val status: String? = null,
    // Players info
    val playerGuid: String? = null,
    val playerId: Int? = null,
    val session: Session? = null,
    val challenge: Challenge? = null
)
