package com.privalix.modules.realitycheck.data.event

/**
 * The button the player pressed on the reality check pop up.
 */
enum class RealityCheckNavigation {
    History,
    Continue,
    Logout
}
