package com.privalix.androidnativermg.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager

object Utils {

  const val appVersion = "3.4.9"

  /**
   * CookieManager needs the WebView provider, so it fails when WebView is disabled or not installed.
   */
  fun isWebViewNotAvailable(): Boolean =
    try {
      CookieManager.getInstance()
      false
    } catch (e: Exception) {
      true
    }

  /**
   * Opens url outside the app, in the browser.
   */
  fun launchCustomTab(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
  }

  /**
   * email is a "mailto:" link.
   */
  fun openEmail(activity: Activity, email: String) {
    activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(email)))
  }

  /**
   * phone is a "tel:" link; the dialer opens with the number.
   */
  fun openPhone(activity: Activity, phone: String) {
    activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(phone)))
  }

  /**
   * The URL in the form the web view reports it back.
   */
  fun buildUri(url: String): String = Uri.parse(url).buildUpon().build().toString()
}
