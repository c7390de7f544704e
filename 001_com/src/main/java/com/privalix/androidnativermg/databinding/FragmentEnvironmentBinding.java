/*
 * Binding base for the environment screen: it holds the five views of
 * R.layout.fragment_environment, the bindable EnvironmentVM reference, and static factories. setVm
 * is abstract, so the concrete subclass both stores the view model into mVm and schedules the
 * rebinding. getVm only returns what was last stored. The inflate overloads differ only in parent,
 * attach flag and binding component, and bind wraps a view that was already inflated.
 */
package com.privalix.androidnativermg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privalix.androidnativermg.R;
import com.privalix.modules.rmg.viewmodel.environment.EnvironmentVM;

public abstract class FragmentEnvironmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnOkay;

  @NonNull
  public final RadioGroup radioGroupEnvironment;

  @NonNull
  public final SwitchCompat switchGames;

  @NonNull
  public final TextView txtAppVersion;

  @NonNull
  public final TextView txtSelectServerTitle;

  @Bindable
  protected EnvironmentVM mVm;

  /**
   * The view arguments are passed in by the subclass from its bindings array; _localFieldCount
   * tells the base how many observable fields to track.
   */
  protected FragmentEnvironmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnOkay, RadioGroup radioGroupEnvironment, SwitchCompat switchGames,
      TextView txtAppVersion, TextView txtSelectServerTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOkay = btnOkay;
    this.radioGroupEnvironment = radioGroupEnvironment;
    this.switchGames = switchGames;
    this.txtAppVersion = txtAppVersion;
    this.txtSelectServerTitle = txtSelectServerTitle;
  }

  /**
   * The implementation must store the view model and request a rebind; null is allowed and clears
   * the bound values.
   */
  public abstract void setVm(@Nullable EnvironmentVM vm);

  @Nullable
  public EnvironmentVM getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentEnvironmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEnvironmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEnvironmentBinding>inflateInternal(inflater, R.layout.fragment_environment, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEnvironmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEnvironmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the inflated root is returned detached, without layout
    // parameters from a parent.
    return ViewDataBinding.<FragmentEnvironmentBinding>inflateInternal(inflater, R.layout.fragment_environment, null, false, component);
  }

  public static FragmentEnvironmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEnvironmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_environment, since the layout id
    // decides which binding class is created.
    return (FragmentEnvironmentBinding)bind(component, view, R.layout.fragment_environment);
  }
}
