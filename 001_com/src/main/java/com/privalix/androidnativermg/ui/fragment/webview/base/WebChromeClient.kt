/*
 * Adapts WebView chrome callbacks to the view model contract and an optional file handler. Page
 * progress, pop-up window creation and permission requests go to WebVMContract, and file-chooser
 * requests go to the upload handler as an image picker.
 */
package com.privalix.androidnativermg.ui.fragment.webview.base

import android.net.Uri
import android.os.Message
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebView
import com.privalix.androidnativermg.utils.IWebFileHandler
import com.privalix.modules.common.view.contract.WebVMContract

class WebChromeClient(
    private val webVmContract: WebVMContract,
    private val uploadImgFileHandler: IWebFileHandler? = null,
) : android.webkit.WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        webVmContract.onProgressChanged(newProgress)
    }

    /**
     * The callback is handed to the handler before the intent is opened, so a picked result can be
     * delivered to it. Returning true tells WebView the chooser is handled here, even when no
     * handler was supplied.
     */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri?>>?,
        fileChooserParams: android.webkit.WebChromeClient.FileChooserParams,
    ): Boolean {
        uploadImgFileHandler?.valueCallback(filePathCallback)
        val intent = fileChooserParams.createIntent()
        // Replaces the type taken from the page's chooser parameters, so only images are offered.
        intent.type = "image/*"
        uploadImgFileHandler?.openIntent(intent)
        return true
    }

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?,
    ): Boolean {
        return webVmContract.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        request?.let {
            webVmContract.onPermissionRequest(it)
        }
    }
}
