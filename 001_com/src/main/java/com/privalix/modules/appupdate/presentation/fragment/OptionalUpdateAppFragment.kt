package com.privalix.modules.appupdate.presentation.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.privalix.modules.appupdate.R
import com.privalix.modules.appupdate.domain.services.AppUpdateStateService
import com.privalix.modules.appupdate.domain.services.AppUpdateStateTransitionService
import com.privalix.modules.appupdate.domain.state.UpdateNotNeeded
import org.koin.android.ext.android.get

/**
 * The splash opens this when an update is offered: Update opens the app's Play Store page, Not
 * now goes back to the splash, which then goes on as when no update is needed.
 */
class OptionalUpdateAppFragment : Fragment(R.layout.fragment_app_update) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_app_update_title).setText(R.string.app_update_optional_title)
        view.findViewById<TextView>(R.id.txt_app_update_message).setText(R.string.app_update_optional_message)
        view.findViewById<View>(R.id.btn_app_update).setOnClickListener { openAppInPlayStore() }
        view.findViewById<View>(R.id.btn_app_update_not_now).apply {
            visibility = View.VISIBLE
            setOnClickListener { onNotNowClicked() }
        }
    }

    private fun onNotNowClicked() {
        val appUpdateStateTransitionService = get<AppUpdateStateService>() as AppUpdateStateTransitionService
        findNavController().popBackStack()
        // The splash's view must be back to take the navigation that this state leads to.
        parentFragmentManager.executePendingTransactions()
        appUpdateStateTransitionService.transitionTo(UpdateNotNeeded)
    }
}
