/*
 * Data binding adapters that drive a WebView from its layout: navigate loads URLs, and
 * webViewClient installs a WebController built on the view model contract.
 */
package com.privalix.androidnativermg.binding

import android.webkit.WebView
import androidx.databinding.BindingAdapter
import com.privalix.androidnativermg.ui.fragment.webview.base.WebController
import com.privalix.modules.common.view.contract.WebVMContract

/**
 * Loads each URL the view model sets; null loads nothing.
 */
@BindingAdapter("navigate")
fun navigate(webView: WebView, url: String?) {
    url?.let { webView.loadUrl(it) }
}

@BindingAdapter("webViewClient")
fun setWebViewClient(webView: WebView, webVmContract: WebVMContract?) {
    // A null contract leaves the current client in place.
    webVmContract?.let { webView.webViewClient = WebController(it) }
}
