/*
 * Extension functions that show indefinite snackbars on a fragment container for the outcome of a
 * Play Core flexible update: one for a finished download with a caller-supplied action, one for a
 * failed update. Both take their text from string resources and show at once, staying up until
 * dismissed.
 */
package com.privalix.modules.appupdate.presentation.extensions

import androidx.fragment.app.FragmentContainerView
import com.privalix.modules.appupdate.R
import com.google.android.material.snackbar.Snackbar
import com.privalix.modules.common.extensions.action

fun FragmentContainerView.popupMessageForCompletePlayCoreFlexibleUpdate(
    actionTextColor: Int,
    onClickAction: () -> Unit
) {
    val view = this
    Snackbar.make(
        view,
        view.context.getString(R.string.snackbar_flexible_update_downloaded_title),
        Snackbar.LENGTH_INDEFINITE
    ).apply {
        action(
            actionTextColor = actionTextColor,
            actionText = view.context.getString(R.string.snackbar_flexible_update_downloaded_action_txt)
        ) {
            // Runs the caller's callback each time the action is tapped.
            onClickAction()
        }
        show()
    }
}


fun FragmentContainerView.popupMessageForFailedPlayCoreFlexibleUpdate(
    actionTextColor: Int
) {
    val view = this
    Snackbar.make(
        view,
        view.context.getString(R.string.snackbar_flexible_update_failed_title),
        Snackbar.LENGTH_INDEFINITE
    ).apply {
        // Passes an empty handler, so tapping the action runs no extra code.
        action(
            actionTextColor = actionTextColor,
            actionText = view.context.getString(R.string.snackbar_flexible_update_failed_action_txt)
        ) { }
        show()
    }
}
