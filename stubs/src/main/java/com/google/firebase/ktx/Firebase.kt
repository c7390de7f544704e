// Stands in for Firebase's com.google.firebase.ktx.Firebase (not served): the receiver of the Kotlin
// entry points such as Firebase.remoteConfig.
package com.google.firebase.ktx

object Firebase
