/*
 * Lists the module's error cases, each pairing a message string resource with a button-label
 * resource, and exposes them through the CustomThrowableMessage contract. Every entry passes both
 * ids, so none of them falls back to the null button default. Most entries use the okay label;
 * only the retry and location-service entries set their own button text.
 */
package com.privalix.modules.velvetec.domain.utils

import com.privalix.modules.common.view.loading.CustomThrowableMessage
import com.privalix.modules.velvetec.R

enum class CustomThrowableType(override var errorMsg: Int, override var btnActionTxt: Int? = null) :
    CustomThrowableMessage {
    ERROR_NO_INTERNET(R.string.error_no_internet, R.string.okay),
    ERROR_GEO_DEFAULT(R.string.velvetec_error_default, R.string.okay),
    ERROR_GEO_LOCATION_FAILED(R.string.velvetec_error_geolocation_failed, R.string.okay),
    ERROR_GEO_LOCALIZATION_FAILED(R.string.velvetec_error_geolocalization_failed, R.string.okay),
    ERROR_GEO_LOCATION_CONNECTIVITY(R.string.velvetec_error_connectivity, R.string.okay),
    ERROR_LOCATION_RETRY(R.string.location_error, R.string.loading_view_error_state_btn_retry_txt),
    ERROR_LOCATION_SERVICE(
        R.string.location_enable_message,
        R.string.loading_view_error_state_btn_enable_location_txt
    ),
    ERROR_PRECISE_LOCATION_NOT_GRANTED(R.string.precise_location_error, R.string.okay),
}
