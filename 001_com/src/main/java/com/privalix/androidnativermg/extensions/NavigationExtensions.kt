package com.privalix.androidnativermg.extensions

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController

/**
 * Navigates only while containerId is the current destination, so a second tap or a late event
 * does not navigate again from another screen.
 */
fun Fragment.navigateSafe(containerId: Int, directions: NavDirections) {
  if (isCurrentDestination(containerId)) findNavController().navigate(directions)
}

fun Fragment.navigateSafe(containerId: Int, directions: Int) {
  if (isCurrentDestination(containerId)) findNavController().navigate(directions)
}

fun Fragment.navigate(resId: Int, args: Bundle? = null) = findNavController().navigate(resId, args)

fun Fragment.navigateUp() = findNavController().navigateUp()

fun Fragment.isCurrentDestination(destinationId: Int) =
  findNavController().currentDestination?.id == destinationId
