/*
 * Names three WebView navigation actions, BACK, RELOAD and BASE_URL, that code can pass around
 * instead of raw strings or flags.
 */
package com.privalix.modules.rmg.event

enum class WebViewNavigation {
    BACK,
    RELOAD,
    BASE_URL
}
