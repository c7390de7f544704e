/*
 * Base activity that ties a data-binding layout to a lifecycle-aware view model and shows a
 * connectivity dialog while the network is down. onCreate registers the view model as a lifecycle
 * observer, inflates the layout, binds the view model to the vm variable, then watches the
 * NetworkMonitor; onDestroy removes the observer again. Subclasses supply layoutId and viewModel
 * and may extend initBinding.
 */
package com.privalix.androidnativermg.ui.activity

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import com.privalix.androidnativermg.BR
import com.privalix.androidnativermg.R
import com.privalix.androidnativermg.ui.dialog.connectivity.ConnectivityDialogFragment
import com.privalix.androidnativermg.utils.NetworkMonitor
import com.privalix.androidnativermg.utils.NetworkState
import com.privalix.modules.common.event.base.LiveEvent
import com.privalix.modules.common.ui.viewmodel.BaseViewModel
import kotlin.reflect.KClass
import org.koin.android.ext.android.inject

abstract class BaseActivity<B : ViewDataBinding, VM : BaseViewModel> : AppCompatActivity() {

  val networkMonitor: NetworkMonitor by inject()

  protected lateinit var binding: B

  @get:LayoutRes
  protected abstract val layoutId: Int

  protected abstract val viewModel: VM

  @CallSuper
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // viewModel and then layoutId are read here, so subclasses must have both available by the
    // time super.onCreate runs.
    lifecycle.addObserver(viewModel)
    binding = DataBindingUtil.setContentView(this, layoutId)
    binding.lifecycleOwner = this
    initBinding(binding)
    // Observing with this activity as owner means dialog changes only happen while it is started
    // and stop on destroy.
    networkMonitor.observe(
      this,
      Observer { networkState ->
        when (networkState) {
          NetworkState.CONNECTED -> dismissConnectivityDialog()
          NetworkState.DISCONNECTED, NetworkState.CONNECTION_LOST -> showConnectivityDialog()
          else -> {}
        }
      }
    )
  }

  private fun showConnectivityDialog() {
    val bundle =
      Bundle().apply {
        putString("title", getString(R.string.connectivity_error))
        putString("message", getString(R.string.check_connection))
      }
    // The tag check keeps repeated DISCONNECTED or CONNECTION_LOST states from stacking a second
    // dialog.
    if (supportFragmentManager.findFragmentByTag("ConnectivityDialogFragment") != null) return
    ConnectivityDialogFragment.getInstance(bundle).show(
      supportFragmentManager,
      "ConnectivityDialogFragment"
    )
  }

  private fun dismissConnectivityDialog() {
    val dialog =
      supportFragmentManager.findFragmentByTag("ConnectivityDialogFragment")
        as ConnectivityDialogFragment?
    if (dialog != null) {
      dialog.dismiss()
    }
  }

  @CallSuper
  protected open fun initBinding(binding: B): Boolean {
    // setVariable returns false when the layout declares no vm variable, so overrides can tell
    // whether the view model was bound.
    return binding.setVariable(BR.vm, viewModel)
  }

  protected fun <T : LiveEvent> subscribe(eventClass: KClass<T>, eventObserver: Observer<T>) {
    viewModel.subscribe(this, eventClass, eventObserver)
  }

  override fun onDestroy() {
    lifecycle.removeObserver(viewModel)
    super.onDestroy()
  }
}
