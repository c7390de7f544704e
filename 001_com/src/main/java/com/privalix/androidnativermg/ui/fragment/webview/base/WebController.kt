/*
 * Routes WebView navigation and error events to WebVMContract. Page start and finish fall back to
 * the default handling only when the contract returns false. Both URL-loading overloads first ask
 * the contract whether the URL matches a keyword, then whether it loaded the URL itself with a
 * referer header. Every error path reduces the failure to one integer code for showWebViewError.
 */
package com.privalix.androidnativermg.ui.fragment.webview.base

import android.graphics.Bitmap
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.privalix.modules.common.view.contract.WebVMContract

class WebController(
    private val webVmContract: WebVMContract,
) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        if (!webVmContract.onPageStarted(view, url, favicon)) {
            super.onPageStarted(view, url, favicon)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        if (!webVmContract.onPageFinished(view, url)) {
            super.onPageFinished(view, url)
        }
    }

    /**
     * addRefererHeaderAndLoad runs only when doesUrlContainKeyword returns false. A true result
     * from either call stops WebView from loading the URL itself.
     */
    override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
        return (
            webVmContract.doesUrlContainKeyword(webView, request.url.toString()) ||
                webVmContract.addRefererHeaderAndLoad(webView, request.url.toString())
            )
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        return (
            webVmContract.doesUrlContainKeyword(webView, url) ||
                webVmContract.addRefererHeaderAndLoad(webView, url)
            )
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        webVmContract.showWebViewError(errorCode)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        webVmContract.showWebViewError(error.errorCode)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
    ) {
        // A missing response is reported as code 0.
        webVmContract.showWebViewError(errorResponse?.statusCode ?: 0)
    }

    /**
     * didCrash is true only when the renderer crashed, not when the system killed it. A null
     * detail counts as not crashed.
     */
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        return webVmContract.onRenderProcessGone(detail?.didCrash() == true)
    }
}
