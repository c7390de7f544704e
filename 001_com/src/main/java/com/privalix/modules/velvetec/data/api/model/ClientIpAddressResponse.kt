/*
 * Maps a JSON ip_address field, which may be null, to publicIpAddress.
 */
package com.privalix.modules.velvetec.data.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClientIpAddressResponse(
    @SerialName("ip_address") val publicIpAddress: String?
)
