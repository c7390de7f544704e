package com.privalix.modules.pushwoosh.utils

import com.pushwoosh.Pushwoosh

/**
 * Pushes for this device are sent to the player with this id.
 */
fun registerForPushWooshNotifications(userId: String) {
    Pushwoosh.getInstance().setUserId(userId)
    Pushwoosh.getInstance().registerForPushNotifications()
}

/**
 * After logout, pushes are no longer tied to the player.
 */
fun resetPushWooshUserId() {
    Pushwoosh.getInstance().setUserId("")
}
