package com.privalix.modules.common.view.contract

import android.graphics.Bitmap
import android.os.Message
import android.webkit.PermissionRequest
import android.webkit.WebView

/**
 * What the web view's clients ask of a web view model. A true result means the call was handled
 * here and the web view's own handling is skipped; the defaults leave everything to the web view.
 */
interface WebVMContract {
    fun onProgressChanged(newProgress: Int)

    fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?): Boolean

    fun onPageFinished(view: WebView?, url: String?): Boolean

    fun doesUrlContainKeyword(webView: WebView, newUrl: String): Boolean

    fun addRefererHeaderAndLoad(webView: WebView, newUrl: String): Boolean = false

    fun showWebViewError(statusCode: Int) {}

    fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean = false

    fun onPermissionRequest(request: PermissionRequest) {
        request.deny()
    }

    fun onRenderProcessGone(didCrash: Boolean): Boolean = false
}
