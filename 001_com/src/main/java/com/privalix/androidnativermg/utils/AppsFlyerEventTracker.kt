/*
 * Builder collects string values by key. build hands that map to the tracker, and trackEvent logs
 * the values under the given event name through AppsFlyerLib's shared instance.
 */
package com.privalix.androidnativermg.utils

import android.content.Context
import com.appsflyer.AppsFlyerLib

/**
 * Logs one AppsFlyer event with the values added to its Builder.
 */
class AppsFlyerEventTracker(
    private val eventValues: Map<String, Any>,
    private val context: Context
) {

    fun trackEvent(type: String) {
        AppsFlyerLib.getInstance().logEvent(context, type, eventValues)
    }

    class Builder(private val context: Context) {
        /**
         * The map is passed on as is, so an addEvent after build also changes trackers already
         * built.
         */
        private val eventValues = HashMap<String, Any>()

        fun addEvent(key: String, value: String) = apply { eventValues[key] = value }
        fun build() = AppsFlyerEventTracker(eventValues, context)
    }
}
