package com.privalix.androidnativermg.binding

import android.webkit.WebView
import androidx.databinding.BindingAdapter
import com.privalix.androidnativermg.ui.fragment.webview.base.WebChromeClient
import com.privalix.androidnativermg.utils.IWebFileHandler
import com.privalix.modules.common.view.contract.WebVMContract

/**
 * Page progress, new windows and permissions go to the view model; file choosing to the handler.
 */
@BindingAdapter("webVmContract", "webFileHandler", requireAll = false)
fun setWebChromeClient(webView: WebView, webVmContract: WebVMContract?, webFileHandler: IWebFileHandler?) {
    webVmContract?.let { webView.webChromeClient = WebChromeClient(it, webFileHandler) }
}
