/*
 * The value of Challenge.name. No SerialName is set, so the JSON must use these exact constant
 * names.
 */
package com.privalix.modules.api.model.server.response.newloginapi

import kotlinx.serialization.Serializable

@Serializable
enum class ChallengeName {
    HASH_AUTH,
    TWO_FACTOR_TOKEN_AUTH,
    TRUSTED_DEVICE_TOKEN_AUTH,
    TERMS_AND_CONDITIONS,
    STRONG_AUTH,
    ANNUAL_VERIFICATION,
    FIT_FOR_PLAY_CHALLENGE
}
