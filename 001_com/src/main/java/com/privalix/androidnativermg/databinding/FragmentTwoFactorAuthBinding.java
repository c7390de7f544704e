/*
 * Declares the binding base for fragment_two_factor_auth: public references to the token input,
 * its container, the okay and close buttons, the texts and the loading view, plus the bindable
 * OceansTwoFactorAuthenticationVM slot mVm. The static factories inflate or bind that layout and
 * hand back the concrete binding. A caller then gives that binding the view model through setVm.
 */
package com.privalix.androidnativermg.databinding;

import air.com.gan.orc.real.ui.fragment.twofactorauth.OceansTwoFactorAuthenticationVM;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import com.privalix.androidnativermg.R;
import com.privalix.androidnativermg.view.loading.LoadingView;

/**
 * Abstract, so the concrete binding for the layout fills these fields through the constructor and
 * implements setVm.
 */
public abstract class FragmentTwoFactorAuthBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnOkay;

  @NonNull
  public final ConstraintLayout edt2faToken;

  @NonNull
  public final EditText edtToken;

  @NonNull
  public final ImageButton imgButtonClose;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView tv2faDescription;

  @NonNull
  public final TextView tvTokenTitle;

  @NonNull
  public final TextView txtFeedback;

  /**
   * Returned by getVm, and null until a subclass stores a view model there.
   */
  @Bindable
  protected OceansTwoFactorAuthenticationVM mVm;

  /**
   * Each view arrives already resolved from the inflated tree, in field order; the base class
   * stores them once, as final fields.
   */
  protected FragmentTwoFactorAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnOkay,
      ConstraintLayout edt2faToken,
      EditText edtToken,
      ImageButton imgButtonClose,
      LoadingView loadingView,
      TextView tv2faDescription,
      TextView tvTokenTitle,
      TextView txtFeedback) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOkay = btnOkay;
    this.edt2faToken = edt2faToken;
    this.edtToken = edtToken;
    this.imgButtonClose = imgButtonClose;
    this.loadingView = loadingView;
    this.tv2faDescription = tv2faDescription;
    this.tvTokenTitle = tvTokenTitle;
    this.txtFeedback = txtFeedback;
  }

  /**
   * Left to the concrete binding, which decides how a new view model triggers a rebind.
   */
  public abstract void setVm(@Nullable OceansTwoFactorAuthenticationVM vm);

  @Nullable
  public OceansTwoFactorAuthenticationVM getVm() {
    return mVm;
  }

  /**
   * Uses the default DataBindingComponent and passes root and attachToRoot through to the
   * inflater.
   */
  @NonNull
  public static FragmentTwoFactorAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTwoFactorAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_two_factor_auth and returns its binding cast to this type.
    return ViewDataBinding.<FragmentTwoFactorAuthBinding>inflateInternal(inflater, R.layout.fragment_two_factor_auth, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTwoFactorAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTwoFactorAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller must place getRoot() itself.
    return ViewDataBinding.<FragmentTwoFactorAuthBinding>inflateInternal(inflater, R.layout.fragment_two_factor_auth, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from fragment_two_factor_auth.
   */
  public static FragmentTwoFactorAuthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTwoFactorAuthBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentTwoFactorAuthBinding)bind(component, view, R.layout.fragment_two_factor_auth);
  }
}
