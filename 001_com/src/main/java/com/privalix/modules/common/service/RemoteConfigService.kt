/*
 * Wraps the Firebase Remote Config singleton. Construction sets in-app defaults and the minimum
 * fetch interval, then starts one fetch-and-activate whose result goes to the caller's listener.
 * The getters read whatever values are active at that moment: before activation finishes they
 * return the defaults, or the library's static default for keys without one.
 */
package com.privalix.modules.common.service

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

class RemoteConfigService(
    fetchInterval: Long = 3600L,
    defaultsConfigMap: Map<String, Any>,
    onCompleteListener: OnCompleteListener<Boolean>
) {
    private val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
    private val configSettings: FirebaseRemoteConfigSettings

    init {
        val configSettings: FirebaseRemoteConfigSettings = remoteConfigSettings {
            // The interval is in seconds, so the 3600 default allows at most one network fetch per
            // hour and serves cached values between fetches.
            minimumFetchIntervalInSeconds = fetchInterval
        }
        this.configSettings = configSettings

        remoteConfig.setDefaultsAsync(defaultsConfigMap)

        remoteConfig.setConfigSettingsAsync(configSettings)

        // The listener gets true when this call activated newly fetched values and false when the
        // active values were already current.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(onCompleteListener)

    }

    fun getString(key: String): String {
        return remoteConfig.getString(key)
    }

    fun getBoolean(key: String): Boolean {
        return remoteConfig.getBoolean(key)
    }

    fun getLong(key: String): Long {
        return remoteConfig.getLong(key)
    }

    fun getDouble(key: String): Double {
        return remoteConfig.getDouble(key)
    }
}
