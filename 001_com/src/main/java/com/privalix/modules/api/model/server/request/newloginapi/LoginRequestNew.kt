/*
 * Serializable login body carrying a user and a password under the serialized names user and
 * password.
 */
package com.privalix.modules.api.model.server.request.newloginapi

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginRequestNew(
    @SerialName("user")
    val user: String,
    @SerialName("password")
    val password: String
)
