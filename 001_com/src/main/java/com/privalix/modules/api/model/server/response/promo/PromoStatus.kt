/*
 * Gives the two status values that PromoBonusResponse.bonusStatus can take, matched by name when
 * serialized.
 */
package com.privalix.modules.api.model.server.response.promo

enum class PromoStatus {
    OK,
    ERROR
}
