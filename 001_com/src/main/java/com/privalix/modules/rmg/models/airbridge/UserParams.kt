/*
 * Holds playerGuid and playerId as non-null strings, so each must be given when an instance is
 * constructed.
 */
package com.privalix.modules.rmg.models.airbridge

data class UserParams (
    val playerGuid: String,
    val playerId: String
)
