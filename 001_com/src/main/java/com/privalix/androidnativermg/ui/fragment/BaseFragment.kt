/*
 * Inflates a data-bound layout in onCreateView and ties the view model to the fragment's own
 * lifecycle from onCreate to onDestroy. When a subclass turns on isBackPressedCallbackEnabled,
 * back presses are routed to onBackPressed. Event subscriptions pass through the view model.
 */
package com.privalix.androidnativermg.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.privalix.androidnativermg.BR
import com.privalix.modules.common.event.base.LiveEvent
import com.privalix.modules.common.ui.viewmodel.BaseViewModel
import kotlin.reflect.KClass

/**
 * A screen with a data-bound layout and a view model that observes the fragment's lifecycle.
 * Events subscribed before the view exists follow the fragment, later ones follow the view.
 */
abstract class BaseFragment<B : ViewDataBinding, VM : BaseViewModel> : Fragment() {

  /**
   * Set in onCreateView, so reading it earlier throws. It is not cleared in onDestroyView, so it
   * still points at the last view after that.
   */
  protected lateinit var binding: B

  @get:LayoutRes
  protected abstract val layoutId: Int

  abstract val viewModel: VM

  /**
   * When true, back presses go to onBackPressed while the view exists.
   */
  protected open val isBackPressedCallbackEnabled = false

  @CallSuper
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The observer goes on the fragment's lifecycle, not the view's, so the view model sees one
    // create and destroy per fragment even when the view is rebuilt.
    lifecycle.addObserver(viewModel)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // attachToParent is false because the fragment manager adds the returned view to container
    // itself.
    binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
    // LiveData in the layout follows the view's lifecycle, so the layout stops updating once the
    // view is destroyed.
    binding.lifecycleOwner = viewLifecycleOwner
    binding.setVariable(BR.vm, viewModel)
    return binding.root
  }

  @CallSuper
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    if (isBackPressedCallbackEnabled) {
      // The callback is tied to viewLifecycleOwner, so it goes away with the view. It is always
      // enabled, so while it exists back does only what onBackPressed does, and the empty default
      // does nothing.
      requireActivity().onBackPressedDispatcher.addCallback(
        viewLifecycleOwner,
        object : OnBackPressedCallback(true) {
          override fun handleOnBackPressed() = onBackPressed()
        }
      )
    }
  }

  open fun onBackPressed() {}

  fun <T : LiveEvent> subscribe(eventClass: KClass<T>, eventObserver: Observer<T>) {
    // viewLifecycleOwner throws when there is no view, so the view is checked before it is used.
    viewModel.subscribe(if (view != null) viewLifecycleOwner else this, eventClass, eventObserver)
  }

  inline fun <reified T : LiveEvent> subscribe(noinline eventObserver: (T) -> Unit) {
    // T comes from the lambda's type, e.g. subscribe<NavigationEvent> { ... } listens for
    // NavigationEvent.
    subscribe(T::class, Observer(eventObserver))
  }

  /**
   * This extension compiles to the same JVM signature as subscribe(KClass, Observer), so it needs
   * its own JVM name.
   */
  @JvmName("subscribeToClass")
  fun <T : LiveEvent> KClass<T>.subscribe(eventObserver: Observer<T>) {
    subscribe(this, eventObserver)
  }

  override fun onDestroy() {
    // Undoes the addObserver from onCreate, which runs once per fragment instance.
    lifecycle.removeObserver(viewModel)
    super.onDestroy()
  }
}
