/*
 * Fixed set of SDK error codes, including a NONE value.
 */
package com.privalix.modules.velvetec.domain.error

enum class VelveTecSDKError {
    NONE, REQUEST_CANCELED, NETWORK_CONNECTION, LICENSE_EXPIRED, PRECISE_LOCATION_PERMISSION_NOT_GRANTED
}
