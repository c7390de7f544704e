/*
 * An entry of Challenge.industries; both values are nullable.
 */
package com.privalix.modules.api.model.server.response.newloginapi

import kotlinx.serialization.Serializable

@Serializable
data class Industry(
    val id: Int? = null,
    val name: String? = null
)
