/*
 * Binding base for the sight-line dialog layout, exposing its single WebView. The inflate variants
 * create that layout through ViewDataBinding.inflateInternal with either a given or the default
 * binding component, and bind wraps a view that was already inflated from that layout.
 */
package com.privalix.androidnativermg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privalix.androidnativermg.R;

public abstract class FragmentDialogSightLineBinding extends ViewDataBinding {
  @NonNull
  public final WebView webView;

  /**
   * The local field count comes from the concrete subclass and tells the base class how many
   * observable fields to track.
   */
  protected FragmentDialogSightLineBinding(Object _bindingComponent, View _root,
      int _localFieldCount, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }

  @NonNull
  public static FragmentDialogSightLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component from DataBindingUtil, which is null unless one was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialogSightLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDialogSightLineBinding>inflateInternal(inflater, R.layout.fragment_dialog_sight_line, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDialogSightLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialogSightLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the root's layout parameters are not
    // resolved against any parent and the view is returned detached.
    return ViewDataBinding.<FragmentDialogSightLineBinding>inflateInternal(inflater, R.layout.fragment_dialog_sight_line, null, false, component);
  }

  public static FragmentDialogSightLineBinding bind(@NonNull View view) {
    // Delegates with the default component, so both bind overloads resolve through the same layout
    // id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDialogSightLineBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentDialogSightLineBinding)bind(component, view, R.layout.fragment_dialog_sight_line);
  }
}
