/*
 * Declares the binding base for fragment_web: the web view, the loading view shown with it, and
 * two bindable slots, a BaseWebVM in mVm and an IWebFileHandler in mWebFileHandler. The static
 * factories inflate or bind the layout. Both slots then get their values through the abstract
 * setters, each of which the concrete binding implements.
 */
package com.privalix.androidnativermg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.privalix.androidnativermg.R;
import com.privalix.androidnativermg.utils.IWebFileHandler;
import com.privalix.androidnativermg.view.loading.LoadingView;
import com.privalix.modules.rmg.viewmodel.webview.BaseWebVM;

public abstract class FragmentWebBinding extends ViewDataBinding {
  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final WebView webView;

  @Bindable
  protected BaseWebVM mVm;

  /**
   * Set independently of mVm, so either may be null while the other is bound.
   */
  @Bindable
  protected IWebFileHandler mWebFileHandler;

  /**
   * Both views come in already resolved from the inflated tree and are kept as final fields.
   */
  protected FragmentWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingView loadingView,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingView = loadingView;
    this.webView = webView;
  }

  public abstract void setVm(@Nullable BaseWebVM vm);

  @Nullable
  public BaseWebVM getVm() {
    return mVm;
  }

  /**
   * A second bindable variable, so a caller sets it separately from the view model.
   */
  public abstract void setWebFileHandler(@Nullable IWebFileHandler webFileHandler);

  @Nullable
  public IWebFileHandler getWebFileHandler() {
    return mWebFileHandler;
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_web with the given component and returns its binding.
    return ViewDataBinding.<FragmentWebBinding>inflateInternal(inflater, R.layout.fragment_web, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWebBinding>inflateInternal(inflater, R.layout.fragment_web, null, false, component);
  }

  /**
   * Wraps an existing fragment_web view tree instead of inflating one.
   */
  public static FragmentWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWebBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWebBinding)bind(component, view, R.layout.fragment_web);
  }
}
