/*
 * Body of postAuthTokenNew; the token may be null.
 */
package com.privalix.modules.api.model.server.request.newloginapi

import kotlinx.serialization.Serializable

@Serializable
data class TwoFactorAuthRequest(
    val token: String?
)
