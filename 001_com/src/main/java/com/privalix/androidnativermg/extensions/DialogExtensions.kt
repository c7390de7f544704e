/*
 * Builds one-button error dialogs and two-button confirm dialogs on the fragment's context,
 * filling unset button texts with the platform OK and Cancel strings. The short error overloads
 * forward to the full one with no button text.
 */
package com.privalix.androidnativermg.extensions

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

/**
 * An error with one button; without a listener the button only dismisses the dialog.
 */
fun Fragment.showErrorDialog(
  title: String? = null,
  message: String?,
  buttonText: String? = null,
  listener: DialogInterface.OnClickListener? = null,
  cancelable: Boolean = true,
) {
  // requireContext throws when the fragment is not attached to a context.
  AlertDialog.Builder(requireContext())
    .setTitle(title)
    .setMessage(message)
    .setCancelable(cancelable)
    .setPositiveButton(buttonText ?: getString(android.R.string.ok), listener)
    .show()
}

fun Fragment.showErrorDialog(
  title: String? = null,
  message: String?,
  positiveButtonListener: DialogInterface.OnClickListener,
  cancelable: Boolean = true,
) = showErrorDialog(title, message, null, positiveButtonListener, cancelable)

/**
 * The null third argument rules out the overload with a non-null listener, so this call resolves
 * to the full one with cancelable true.
 */
fun Fragment.showErrorDialog(
  title: String? = null,
  message: String?,
  positiveClickListener: DialogInterface.OnClickListener,
) = showErrorDialog(title, message, null, positiveClickListener)

/**
 * A question with a positive and a negative button; a button without a listener only dismisses.
 */
fun Fragment.showConfirmDialog(
  title: String?,
  message: String?,
  positiveText: String? = null,
  positiveListener: DialogInterface.OnClickListener? = null,
  negativeText: String? = null,
  negativeListener: DialogInterface.OnClickListener? = null,
) {
  // There is no setCancelable call here, so the builder's default applies.
  AlertDialog.Builder(requireContext())
    .setTitle(title)
    .setMessage(message)
    .setPositiveButton(positiveText ?: getString(android.R.string.ok), positiveListener)
    .setNegativeButton(negativeText ?: getString(android.R.string.cancel), negativeListener)
    .show()
}
