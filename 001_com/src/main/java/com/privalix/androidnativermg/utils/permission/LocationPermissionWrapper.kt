package com.privalix.androidnativermg.utils.permission

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * The location permission flow of a screen, on top of PermissionHelper: requestPermissions
 * registers the request while the fragment is created, checkPermissionsStatus then asks for what
 * is missing, and the listener hears the outcome.
 */
class LocationPermissionWrapper {

  fun addBluetoothLocationPermissions() {
    PermissionHelper.addPermissions(*PermissionHelper.bluetoothPermissions)
  }

  fun requestPermissions(fragment: Fragment, listener: PermissionListener) {
    val onRefused: (List<String>) -> Unit = { denied ->
      listener.onShowPermissionNeeded(
        fragment,
        PermissionHelper.getMissingPermissionsAsString(fragment.requireContext(), denied)
      )
    }
    with(PermissionHelper) {
      fragment.requestPermissions(fragment.requireActivity(), { listener.onPermissionGranted() }, onRefused, onRefused)
    }
  }

  fun checkPermissionsStatus(fragment: Fragment, listener: PermissionListener) {
    val context = fragment.requireContext()
    if (areLocationPermissionGranted(context) && PermissionHelper.getDeniedPermissions(context).isEmpty()) {
      listener.onPermissionGranted()
    } else {
      PermissionHelper.handlePermissions()
    }
  }

  fun areLocationPermissionGranted(context: Context): Boolean = PermissionHelper.hasLocationPermissions(context)
}
