/*
 * Login states are matched by the wire names OK and UnLogged, not by the constant names.
 */
package com.privalix.modules.api.model.server.response.checksession

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class Status {
    @SerialName("OK")
    LOGGED_IN,

    @SerialName("UnLogged")
    NOT_LOGGED,
}
