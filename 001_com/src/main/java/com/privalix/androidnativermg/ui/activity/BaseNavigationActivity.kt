/*
 * Base activity that hosts a navigation graph in the content container when the system WebView is
 * available, and otherwise shows a blocking error dialog that closes the app's tasks. After
 * BaseActivity setup it reuses a restored NavHostFragment or creates one for graphId, then checks
 * the launch intent for a deep-link extra; later intents go to the subclass's
 * handleDeepLinkIntent.
 */
package com.privalix.androidnativermg.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.NavigationRes
import androidx.databinding.ViewDataBinding
import androidx.navigation.fragment.NavHostFragment
import com.privalix.androidnativermg.R
import com.privalix.androidnativermg.utils.Utils
import com.privalix.modules.common.extensions.showErrorDialog
import com.privalix.modules.common.ui.viewmodel.BaseViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics

abstract class BaseNavigationActivity<B : ViewDataBinding, VM : BaseViewModel> :
  BaseActivity<B, VM>() {
  protected lateinit var navHostFragment: NavHostFragment

  @get:NavigationRes protected abstract val graphId: Int

  @CallSuper
  override fun onCreate(savedInstanceState: Bundle?) {
    // Saved state is dropped when WebView is missing, so restored fragments are not recreated on
    // top of the error path.
    if (savedInstanceState != null && Utils.isWebViewNotAvailable()) {
      super.onCreate(null)
    } else {
      super.onCreate(savedInstanceState)
    }

    if (Utils.isWebViewNotAvailable()) {
      showWebViewNotAvailableErrorDialog()
      FirebaseCrashlytics.getInstance()
        .log("Android WebView System is not available. It is either disabled or not installed.")
      // Returning here leaves navHostFragment unset, and reading it afterwards throws
      // UninitializedPropertyAccessException.
      return
    }

    val restoredNavHost = supportFragmentManager.findFragmentById(R.id.content) as? NavHostFragment
    // After recreation the fragment manager has already restored the host, so reusing it avoids
    // adding a second one.
    if (restoredNavHost != null) {
      navHostFragment = restoredNavHost
    } else {
      navHostFragment = NavHostFragment.create(graphId)
      supportFragmentManager
        .beginTransaction()
        .replace(R.id.content, navHostFragment)
        .setPrimaryNavigationFragment(navHostFragment)
        .commit()
    }
    checkForDeepLink()
  }

  @CallSuper
  protected open fun checkForDeepLink() {
    val intent = getIntent()
    if (intent != null && intent.hasExtra(BaseDeepLinkActivity.DEEP_LINK_ARG)) {
      saveDeepLink()
    }
  }

  @CallSuper
  protected open fun saveDeepLink() {
  }

  private fun showWebViewNotAvailableErrorDialog() {
    val message = getString(R.string.error_web_view_not_available_message)
    val buttonText = getString(R.string.error_web_view_not_available_ok_button)
    showErrorDialog(
      message = message,
      buttonText = buttonText,
      cancelable = false,
      onPositiveClicked = { dialog, _ ->
        dialog.dismiss()
        finishAffinity()
      }
    )
  }

  abstract fun handleDeepLinkIntent(intent: Intent)

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    handleDeepLinkIntent(intent)
  }
}
