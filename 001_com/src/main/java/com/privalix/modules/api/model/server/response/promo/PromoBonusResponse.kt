/*
 * Holds a promo bonus result decoded with kotlinx.serialization; errorMessage defaults to null
 * when absent, while every other field must be present or decoding fails.
 */
package com.privalix.modules.api.model.server.response.promo

import kotlinx.serialization.Serializable

@Serializable
data class PromoBonusResponse(
    val errorMessage: String? = null,
    val awarded: String,
    val bonusStatus: PromoStatus,
    val promoCode: String,
    val playerGuid: String,
    val partner: String,
    val success: Boolean,
)
