/*
 * Holds the string constants for Airbridge event types and for the keys in their payloads, grouped
 * by search, session, cashier, registration and refer-a-friend flows. The values mix capital and
 * lower-case letters, so each must be kept exactly as written.
 */
package com.privalix.modules.rmg.data.util

/**
 * Airbridge event type constants
 */
object AirbridgeConstants {
    // Event types
    const val SEARCH_OPEN = "search-open"
    const val SEARCH_CLOSE = "search-close"
    const val BACK_BOTTOM_CLICKED = "back-bottom-clicked"
    const val REG_GEOCHECK = "reg-geocheck"
    
    // Airbridge keys
    const val AIRBRIDGE = "airbridge"
    const val AIRBRIDGE_TYPE = "type"
    const val DEVICE_REF = "deviceRef"
    const val PLAYER_ID = "playerId"
    const val DEVICE_REF_SENT = "Device_ref_sent"
    const val SESSION_EXPIRED = "session_expired"
    
    // Cashier-related airbridge events
    const val TRUSTLY_FLOW = "trustly_flow"
    const val DEPOSIT_SUCCESS = "Deposit_success"
    const val WITHDRAW_SUCCESS = "withdraw_success"
    
    // Registration success and refer-a-friend events
    const val REGISTRATION_SUCCESS = "Registration_success"
    const val REGISTRATION_SUCCESS_UNLOGGED = "Registration_success_unlogged"
    const val REFER_A_FRIEND = "RAFURL"
}
