/*
 * Enum of location error cases, each pairing an error message string resource with an
 * action-button label resource, exposed through CustomThrowableMessage.
 */
package com.privalix.modules.common.view.loading

import androidx.annotation.StringRes
import com.privalix.modules.common.R

/**
 * btnActionTxt defaults to null for entries that show no button, though both current entries
 * supply one.
 */
enum class CustomThrowableType(
    @StringRes override var errorMsg: Int,
    @StringRes override var btnActionTxt: Int? = null
) : CustomThrowableMessage {
    ERROR_LOCATION_RETRY(
        R.string.location_error,
        R.string.loading_view_error_state_btn_retry_txt
    ),
    ERROR_LOCATION_SERVICE(
        R.string.location_enable_message,
        R.string.loading_view_error_state_btn_enable_location_txt
    )
}
