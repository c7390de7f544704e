// Stands in for Firebase Remote Config's FirebaseRemoteConfigSettings (not served): the fetch settings,
// which the stand-in FirebaseRemoteConfig never fetches with.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {

    class Builder {
        var minimumFetchIntervalInSeconds: Long = 3600L

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}
