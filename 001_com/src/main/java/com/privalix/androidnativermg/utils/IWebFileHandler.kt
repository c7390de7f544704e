package com.privalix.androidnativermg.utils

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback

/**
 * Picks files for a web page: valueCallback takes the page's callback, openIntent opens the picker.
 */
interface IWebFileHandler {
  fun openIntent(intent: Intent)

  fun valueCallback(valueCallback: ValueCallback<Array<Uri?>>?)
}
