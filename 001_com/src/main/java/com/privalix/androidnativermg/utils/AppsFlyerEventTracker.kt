package com.privalix.androidnativermg.utils

import android.content.Context
import com.appsflyer.AppsFlyerLib

/**
 * Collects event values with the Builder and logs them to AppsFlyer under an event name.
 */
class AppsFlyerEventTracker(
  private val eventValues: Map<String, Any>,
  private val context: Context
) {

  fun trackEvent(type: String) {
    AppsFlyerLib.getInstance().logEvent(context, type, eventValues)
  }

  class Builder(private val context: Context) {
    private val eventValues = HashMap<String, Any>()

    fun addEvent(key: String, value: String) = apply { eventValues[key] = value }
    fun build() = AppsFlyerEventTracker(eventValues, context)
  }
}
