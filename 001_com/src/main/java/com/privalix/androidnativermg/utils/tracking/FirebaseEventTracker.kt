/*
 * Sends one named analytics event to Firebase Analytics with string parameters collected through
 * the nested Builder. The Builder fills a Bundle through chained addEvent calls, and build() hands
 * that same Bundle to the tracker. Adding to the builder after build() therefore still changes the
 * tracker's parameters. The companion constants hold event names and parameter keys for callers to
 * use.
 */
package com.privalix.androidnativermg.utils.tracking

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseEventTracker(
    private val eventValues: Bundle,
    private val context: Context
) {

    fun trackEvent(type: String) {
        // When no parameters were added, a fresh empty Bundle is logged in place of the builder's
        // Bundle.
        val eventValuesModified = if (eventValues.isEmpty) Bundle() else eventValues
        FirebaseAnalytics.getInstance(context).logEvent(type, eventValuesModified)
    }

    class Builder(private val context: Context) {
        private val eventValues = Bundle()

        /**
         * Putting a key a second time replaces its earlier value, because Bundle keys are unique.
         */
        fun addEvent(key: String, value: String) = apply { eventValues.putString(key, value) }
        fun build() = FirebaseEventTracker(eventValues, context)
    }

    companion object {
        const val LOGIN_SUCCESS = "login"
        const val AUTO_LOGIN_ERROR = "auto_login_error"
        const val REGISTRATION_SUCCESS = "registration_success"
        const val FIRST_DEPOSIT = "first_deposit"
        const val RETURNING_DEPOSIT_SUCCESS = "returning_deposit_success"
        const val FIRST_DEPOSIT_SUCCESS = "first_deposit_success"
        const val DEPOSIT = "subsequent_deposit"
        const val DEPOSIT_VALUE = "deposit_value"

        const val VALUE = "value"
        const val CURRENCY = "currency"
        const val CONTENT_TYPE = "contentType"
        const val USER_ID = "user_id"
    }
}
