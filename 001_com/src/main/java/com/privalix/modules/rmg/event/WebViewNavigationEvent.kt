/*
 * Wraps a WebViewNavigation so it can travel as a LiveEvent.
 */
package com.privalix.modules.rmg.event

import com.privalix.modules.common.event.base.LiveEvent

data class WebViewNavigationEvent(val webViewNavigation: WebViewNavigation) : LiveEvent()
