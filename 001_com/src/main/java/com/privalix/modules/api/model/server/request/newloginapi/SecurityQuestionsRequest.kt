/*
 * Serializable request body that wraps a list of Answer values under the serialized name answers.
 */
package com.privalix.modules.api.model.server.request.newloginapi

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SecurityQuestionsRequest(
    @SerialName("answers")
    val answers: ArrayList<Answer>
)
