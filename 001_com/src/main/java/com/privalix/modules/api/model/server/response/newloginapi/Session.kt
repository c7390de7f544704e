/*
 * Wraps an optional Data payload; a missing data field decodes to null.
 */
package com.privalix.modules.api.model.server.response.newloginapi

import kotlinx.serialization.Serializable

@Serializable
data class Session(
    val data: Data? = null,
)
