package com.privalix.modules.common.view.loading

import androidx.annotation.StringRes

/**
 * An error whose message and button label are string resource ids, shown by LoadingView.
 */
class CustomThrowable(
    @StringRes infoTxtResId: Int,
    @StringRes btnTxtResId: Int? = null
) : Throwable() {
    @StringRes
    val errorMsg: Int = infoTxtResId

    @StringRes
    val btnActionTxt: Int? = btnTxtResId

    constructor(message: CustomThrowableMessage) : this(message.errorMsg, message.btnActionTxt)
}
