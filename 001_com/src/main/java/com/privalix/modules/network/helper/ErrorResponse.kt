package com.privalix.modules.network.helper

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The body of an HTTP error reply.
 */
@Serializable
data class ErrorResponse(
    @SerialName("error_description")
    val errorDescription: String? = null
)
