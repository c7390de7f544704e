/*
 * Decodes a registration result; neither field has a default, so both are required.
 */
package com.privalix.modules.api.model.server.response.registration

import kotlinx.serialization.Serializable

@Serializable
data class RegistrationResponse(
    val error: String,
    val success: Boolean
)
