package com.privalix.modules.api.model.server.response.checksession

import kotlinx.serialization.SerialName

/**
 * Wire values are the SerialName strings; any other status string fails decoding.
 */
enum class Status {
    @SerialName("OK")
    LOGGED_IN,

    @SerialName("UnLogged")
    NOT_LOGGED,
}
