/*
 * BuildVersionProviderObj answers from the device's SDK_INT. Android 12 is API level 31,
 * VERSION_CODES.S.
 */
package com.privalix.androidnativermg.utils.buildversion

import android.os.Build

interface BuildVersionProvider {
  fun isAndroid12AndAbove(): Boolean
}

object BuildVersionProviderObj : BuildVersionProvider {
  override fun isAndroid12AndAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}
