/*
 * Defines callbacks for permission outcomes; the default needed-permission handler shows an error
 * dialog whose positive button opens this app's Settings page.
 */
package com.privalix.androidnativermg.utils.permission

import androidx.fragment.app.Fragment
import com.privalix.androidnativermg.R
import com.privalix.androidnativermg.extensions.showErrorDialog

interface PermissionListener {
    fun onPermissionGranted()
    fun onShowPermissionNeeded(fragment: Fragment, missingPermissions: String) {
        val title = fragment.getString(R.string.perm_needed_title)
        val text = fragment.getString(R.string.perm_needed_content, missingPermissions)
        fragment.showErrorDialog(title, text, positiveClickListener = { dialog, _ ->
            dialog.dismiss()
            fragment.context?.let { ctx ->
                PermissionHelper.launchPermissionSettings(ctx)
            }
        })
    }
}
