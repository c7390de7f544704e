/*
 * Every constructor field defaults to null, so User() is an empty user.
 */
package com.privalix.modules.api.model.client.user

/**
 * The logged-in player.
 */
data class User(
    val alias: String? = null,
    val sessionId: String? = null,
    val playerGuid: String? = null,
    val playerId: String? = null,
    val apiToken: String? = null,
    val lastLogin: String? = null,
    val email: String? = null,
    val deviceRef: String? = null,
) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it, and a copy has it
     * null.
     */
    var realityCheckIntervalInMillis: Long? = null
}
