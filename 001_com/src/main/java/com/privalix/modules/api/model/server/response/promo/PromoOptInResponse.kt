/*
 * Carries two serializable flags for a promo opt-in reply, both required when decoding.
 */
package com.privalix.modules.api.model.server.response.promo

import kotlinx.serialization.Serializable

@Serializable
class PromoOptInResponse(
    val playerOptedIn: Boolean,
    val eligible: Boolean
)
