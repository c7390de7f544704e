package com.privalix.modules.common.extensions

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Shows an error with one button; the button's default action dismisses the dialog.
 */
fun Activity.showErrorDialog(
    title: String? = null,
    message: String?,
    buttonText: String? = null,
    cancelable: Boolean = true,
    onPositiveClicked: (DialogInterface, Int) -> Unit = { dialog, _ -> dialog.dismiss() }
) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(cancelable)
        .setPositiveButton(buttonText ?: getString(android.R.string.ok), onPositiveClicked)
        .show()
}
