/*
 * Trampoline activity that turns an incoming link into a path, hands it to activityClass as the
 * deep_link_arg extra and finishes; with no link data it finishes at once.
 */
package com.privalix.androidnativermg.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.privalix.androidnativermg.domain.BuildConfigField
import org.koin.android.ext.android.inject

abstract class BaseDeepLinkActivity : AppCompatActivity() {
  private val buildConfigField: BuildConfigField by inject()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    intent.data?.let { handleDeepLink(it) } ?: finish()
  }

  open fun handleDeepLink(deepLink: Uri) {
    val link =
      if (deepLink.query.isNullOrEmpty()) {
        deepLink.toString().substringAfter("//")
      } else {
        deepLink.toString().substringAfter("//").substringBefore("?")
      }

    if (link.isEmpty()) {
      finish()
      return
    }

    val deepLinkPath =
      if (link.contains("game")) {
        "${link.substringAfter("game")}/${buildConfigField.urlLaunchGame}?launch=real"
      } else {
        link
      }
    val intent =
      Intent(this, activityClass).apply {
        // These flags let a running target instance be reused and brought forward rather than
        // stacking a new copy.
        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        putExtra(DEEP_LINK_ARG, deepLinkPath)
      }
    startActivity(intent)
    finish()
  }

  abstract val activityClass: Class<*>

  companion object {
    const val DEEP_LINK_ARG = "deep_link_arg"
  }
}
