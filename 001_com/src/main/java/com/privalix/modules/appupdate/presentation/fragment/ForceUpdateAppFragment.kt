/*
 * Shows the blocking update screen and opens this app's Play Store page, a helper the optional
 * update screen also calls.
 */
package com.privalix.modules.appupdate.presentation.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import com.privalix.modules.appupdate.R
import timber.log.Timber

/**
 * The splash opens this when the update is forced: the app goes no further, Update opens its
 * Play Store page and back closes the app.
 */
class ForceUpdateAppFragment : Fragment(R.layout.fragment_app_update) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_app_update_title).setText(R.string.app_update_force_title)
        view.findViewById<TextView>(R.id.txt_app_update_message).setText(R.string.app_update_force_message)
        view.findViewById<View>(R.id.btn_app_update).setOnClickListener { openAppInPlayStore() }
        // Back finishes the activity instead of popping, so the user can't get past this screen;
        // the callback is tied to the view's lifecycle and goes away with it.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { requireActivity().finish() }
    }
}

internal fun Fragment.openAppInPlayStore() {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${requireContext().packageName}")))
    } catch (e: ActivityNotFoundException) {
        Timber.e(e, "No Play Store to open.")
    }
}
