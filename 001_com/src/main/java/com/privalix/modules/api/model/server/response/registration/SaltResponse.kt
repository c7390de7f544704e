/*
 * Serializable holder for a salt string, which is null when the field is missing.
 */
package com.privalix.modules.api.model.server.response.registration

import kotlinx.serialization.Serializable

@Serializable
data class SaltResponse(
    val salt: String? = null
)
