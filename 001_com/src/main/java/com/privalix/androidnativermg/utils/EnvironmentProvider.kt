package com.privalix.androidnativermg.utils

import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * A release (not debuggable) build runs against the live environment; a debuggable build lets the
 * tester pick the server.
 */
class EnvironmentProvider(private val context: Context) {
  fun isLive(): Boolean = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0
}
