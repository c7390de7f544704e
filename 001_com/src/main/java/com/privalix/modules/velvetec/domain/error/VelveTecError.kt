/*
 * Closed set of errors a listener receives; all but two cases carry an optional message.
 */
package com.privalix.modules.velvetec.domain.error

sealed class VelveTecError {
    class ApiGenericError(val message: String? = null) : VelveTecError()
    class NoInternetError(val message: String? = null) : VelveTecError()
    class GeoPreciseLocationNotGrantedError(val message: String? = null) : VelveTecError()
    class GeoDefaultError(val message: String? = null) : VelveTecError()
    class GeoLocationFailed(val message: String? = null) : VelveTecError()
    class GeoLocationConnectivity(val message: String? = null) : VelveTecError()
    /**
     * Unlike the other message cases, message here is required and non-null.
     */
    class VelveTecClientError(val message: String) : VelveTecError()
    /**
     * Singleton case with no payload.
     */
    object InvalidLicense : VelveTecError()
}
