package com.privalix.androidnativermg.ui.dialog.connectivity

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Shows "title" and "message" from its arguments until the network is back and the activity
 * dismisses it; the user cannot cancel it.
 */
class ConnectivityDialogFragment : DialogFragment() {

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    isCancelable = false
    return AlertDialog.Builder(requireContext())
      .setTitle(arguments?.getString("title"))
      .setMessage(arguments?.getString("message"))
      .create()
  }

  companion object {
    fun getInstance(bundle: Bundle) = ConnectivityDialogFragment().apply { arguments = bundle }
  }
}
