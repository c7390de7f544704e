/*
 * Parses comma-separated check responses into VelveTecResponse and maps SDK error values onto the
 * module's own error enum. Parsing hands the time field to the buffer use case.
 */
package com.privalix.modules.velvetec.domain.utils

import com.privalix.modules.velvetec.domain.entities.VelveTecResponse
import com.privalix.modules.velvetec.domain.error.VelveTecSDKError
import com.privalix.modules.velvetec.domain.usecases.GetVelveTecTimeLeftBufferUseCase
import com.velvetec.client.Error
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class VelveTecUtils(private val getVelveTecTimeLeftBufferUseCase: GetVelveTecTimeLeftBufferUseCase) {
    fun readGeoCsvResponse(checkResponse: String): VelveTecResponse {
        // Fields are read by position: validity flag, time value, message code, then URL-encoded
        // location. Any further fields are ignored.
        val response = checkResponse.split(",")
        var valid = false
        var timeLeftBuffer: Long = 0L
        var errorCode: String
        var timeZoneId: String
        try {
            // Only "true", in any letter case, gives true; any other text gives false and does not
            // throw.
            valid = response[0].toBoolean()

            timeLeftBuffer = getVelveTecTimeLeftBufferUseCase(response[1])
            errorCode = response[2]
            // Example: Europe%2FLondon decodes to Europe/London.
            timeZoneId = URLDecoder.decode(response[3], "UTF-8")
        } catch (e: IndexOutOfBoundsException) {
            return VelveTecResponse(valid, timeLeftBuffer)
        } catch (e: NumberFormatException) {
            return VelveTecResponse(valid, timeLeftBuffer)
        } catch (e: UnsupportedEncodingException) {
            return VelveTecResponse(valid, timeLeftBuffer)
        }

        return VelveTecResponse(
            isSubmitNeeded = valid,
            timeLeft = timeLeftBuffer,
            location = timeZoneId,
            message = errorCode
        )
    }

    fun mapVelveTecError(error: Error): VelveTecSDKError {
        return when (error) {
            Error.LICENSE_EXPIRED -> VelveTecSDKError.LICENSE_EXPIRED
            Error.REQUEST_CANCELED -> VelveTecSDKError.REQUEST_CANCELED
            Error.NETWORK_CONNECTION -> VelveTecSDKError.NETWORK_CONNECTION
            Error.PRECISE_LOCATION_PERMISSION_NOT_GRANTED -> VelveTecSDKError.PRECISE_LOCATION_PERMISSION_NOT_GRANTED
            else -> VelveTecSDKError.NONE
        }
    }
}
