/*
 * Holds a question's integer id and text, both required when decoded by kotlinx.serialization.
 */
package com.privalix.modules.api.model.server.response.newloginapi

import kotlinx.serialization.Serializable

@Serializable
data class Question(
    val id: Int,
    val text: String,
)
