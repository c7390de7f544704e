/*
 * Serializable request body holding a single username, written under the serialized name username.
 */
package com.privalix.modules.api.model.server.request.newloginapi

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginUserNameRequestNew(
    @SerialName("username")
    val username: String
)
