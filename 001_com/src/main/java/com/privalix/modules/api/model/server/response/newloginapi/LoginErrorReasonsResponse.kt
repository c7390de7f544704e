/*
 * A login error reason with its flagged reason number; both are required when decoding.
 */
package com.privalix.modules.api.model.server.response.newloginapi

import kotlinx.serialization.Serializable

@Serializable
data class LoginErrorReasonsResponse(
    val reason: String,
    val flaggedReasonId: Int
)
