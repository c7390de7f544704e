/*
 * Serializable error payload: a numeric code and message, plus a reasons list that defaults to
 * null when omitted.
 */
package com.privalix.modules.api.model.server.response.newloginapi

import kotlinx.serialization.Serializable

@Serializable
data class LoginErrorResponse(
    val code: Int,
    val message: String,
    val reasons: ArrayList<LoginErrorReasonsResponse>? = null
)
