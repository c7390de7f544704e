/*
 * Holds the decoded amount-wagered body: three fields are required, and the other four fall back
 * to null when missing.
 */
package com.privalix.modules.realitycheck.data.model.response.amountwagered

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AmountWageredResponse(
    @SerialName("realityCheckInterval")
    val realityCheckIntervalInMinutes: Long,
    val amountWagered: Double,
    val sessionTimeMinutes: Long,
    val serverTime: Long? = null,
    val netPosition: Double? = null,
    val sessionStartTime: String? = null,
    val sessionTimeSeconds: Int? = null,
)
