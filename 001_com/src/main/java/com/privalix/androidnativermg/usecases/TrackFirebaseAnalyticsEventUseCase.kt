/*
 * Builds and tracks one Firebase analytics event from a JSON payload. Every event carries player
 * id, device type and app version. Deposit events also carry currency and amount, and are named
 * from the payload's depositType, while other events keep the given name.
 */
package com.privalix.androidnativermg.usecases

import android.content.Context
import com.privalix.androidnativermg.utils.tracking.FirebaseEventTracker
import org.json.JSONObject

class TrackFirebaseAnalyticsEventUseCase(private val context: Context) {
    operator fun invoke(eventName: String, jsonEvent: JSONObject, playerGuid: String?, isDeposit: Boolean = false) {
        val firebaseEvent = FirebaseEventTracker.Builder(context)
            .addEvent(PLAYER_ID, playerGuid ?: jsonEvent.optString(PLAYER_ID))
            .addEvent(DEVICE_TYPE, DEVICE_TYPE_VALUE)
            .addEvent(APP_VERSION, "3.4.9")
        @Suppress("NestedBlockDepth")
        val event = if (isDeposit) {
            val depositType = if (jsonEvent.optString(DEPOSIT_TYPE) == JSON_DEPOSIT_TYPE_FIRST) {
                "first_deposit"
            } else {
                "subsequent_deposit"
            }
            firebaseEvent.addEvent("currency", CURRENCY_VALUE)
                .addEvent("deposit_value", jsonEvent.optString(DEPOSIT_AMOUNT))
            depositType
        } else {
            eventName
        }
        firebaseEvent.build()
            .trackEvent(event)
    }

    private companion object {
        @Deprecated("Please use the key from Constants.JSON_PLAYER_ID")
        const val PLAYER_ID = "playerId"
        @Deprecated("Please use the key from Constants.JSON_DEVICE_TYPE")
        const val DEVICE_TYPE = "device_type"
        @Deprecated("Please use the value from Constants.JSON_DEVICE_TYPE")
        const val DEVICE_TYPE_VALUE = "Android"
        @Deprecated("Please use the key from Constants.JSON_APP_VERSION")
        const val APP_VERSION = "app_version"
        @Deprecated("Please use the key from Constants.JSON_DEPOSIT_TYPE")
        const val DEPOSIT_TYPE = "depositType"
        @Deprecated("Please use the value from Constants.JSON_DEPOSIT_TYPE")
        const val JSON_DEPOSIT_TYPE_FIRST = "first"
        @Deprecated("Please use the key from Constants.JSON_DEPOSIT_AMOUNT")
        const val DEPOSIT_AMOUNT = "depositAmount"
        @Deprecated("Please use the key from Constants.JSON_CURRENCY")
        const val CURRENCY_VALUE = "CAD"
    }
}
