/*
 * Adds a coloured action to a Snackbar in one call.
 */
package com.privalix.modules.common.extensions

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

/**
 * Takes a color resource id, resolved with the snackbar's context, not a color value.
 */
fun Snackbar.action(@ColorRes actionTextColor: Int, actionText: String, listener: (View) -> Unit) {
    setAction(actionText, listener)
    setActionTextColor(ContextCompat.getColor(context, actionTextColor))
}
