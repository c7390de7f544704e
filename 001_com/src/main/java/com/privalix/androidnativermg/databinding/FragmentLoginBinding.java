/*
 * Declares the binding base for the fragment_login layout: public references to every view the
 * layout names, plus the bindable LoginVM slot mVm. Static inflate and bind factories create the
 * concrete binding for that layout, either by inflating it or by wrapping a view tree already
 * inflated from it. A caller inflates or binds first, then hands a view model to setVm, which the
 * concrete subclass implements.
 */
package com.privalix.androidnativermg.databinding;

import air.com.gan.orc.real.ui.fragment.login.LoginVM;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.privalix.androidnativermg.R;
import com.privalix.androidnativermg.view.loading.LoadingView;

/**
 * Abstract, so only a subclass generated with the layout can set up its bindings; callers receive
 * it through the static factories below.
 */
public abstract class FragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final EditText edtPassword;

  @NonNull
  public final TextInputLayout edtPasswordLayout;

  @NonNull
  public final EditText edtUsername;

  @NonNull
  public final ImageView imgLoginLogo;

  @NonNull
  public final LinearLayout layoutBiometricAuthenticatione;

  @NonNull
  public final ConstraintLayout layoutPassword;

  @NonNull
  public final LinearLayout layoutRememberUsername;

  @NonNull
  public final ConstraintLayout layoutUsername;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final SwitchCompat switchBiometricAuthentication;

  @NonNull
  public final SwitchCompat switchRememberUsername;

  @NonNull
  public final TextView tvPasswordTitle;

  @NonNull
  public final TextView tvUsernameTitle;

  @NonNull
  public final TextView txtAppVersion;

  @NonNull
  public final TextView txtCallPhone;

  @NonNull
  public final TextView txtCreateAccount;

  @NonNull
  public final TextView txtForgotPassword;

  @NonNull
  public final TextView txtLabelLogin;

  @NonNull
  public final TextView txtRegistration;

  /**
   * Read back by getVm; it stays null until a subclass stores a view model in it.
   */
  @Bindable
  protected LoginVM mVm;

  /**
   * Receives each view already resolved from the inflated layout, in field order; _localFieldCount
   * goes to ViewDataBinding as the number of observable slots the subclass watches.
   */
  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnLogin,
      EditText edtPassword,
      TextInputLayout edtPasswordLayout,
      EditText edtUsername,
      ImageView imgLoginLogo,
      LinearLayout layoutBiometricAuthenticatione,
      ConstraintLayout layoutPassword,
      LinearLayout layoutRememberUsername,
      ConstraintLayout layoutUsername,
      LoadingView loadingView,
      SwitchCompat switchBiometricAuthentication,
      SwitchCompat switchRememberUsername,
      TextView tvPasswordTitle,
      TextView tvUsernameTitle,
      TextView txtAppVersion,
      TextView txtCallPhone,
      TextView txtCreateAccount,
      TextView txtForgotPassword,
      TextView txtLabelLogin,
      TextView txtRegistration) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.edtPassword = edtPassword;
    this.edtPasswordLayout = edtPasswordLayout;
    this.edtUsername = edtUsername;
    this.imgLoginLogo = imgLoginLogo;
    this.layoutBiometricAuthenticatione = layoutBiometricAuthenticatione;
    this.layoutPassword = layoutPassword;
    this.layoutRememberUsername = layoutRememberUsername;
    this.layoutUsername = layoutUsername;
    this.loadingView = loadingView;
    this.switchBiometricAuthentication = switchBiometricAuthentication;
    this.switchRememberUsername = switchRememberUsername;
    this.tvPasswordTitle = tvPasswordTitle;
    this.tvUsernameTitle = tvUsernameTitle;
    this.txtAppVersion = txtAppVersion;
    this.txtCallPhone = txtCallPhone;
    this.txtCreateAccount = txtCreateAccount;
    this.txtForgotPassword = txtForgotPassword;
    this.txtLabelLogin = txtLabelLogin;
    this.txtRegistration = txtRegistration;
  }

  /**
   * Left abstract so the concrete binding decides how a new view model is stored and rebound.
   */
  public abstract void setVm(@Nullable LoginVM vm);

  @Nullable
  public LoginVM getVm() {
    return mVm;
  }

  /**
   * Uses the default DataBindingComponent. With attachToRoot false the caller adds getRoot() to a
   * parent itself, while root still supplies layout params.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_login and returns its binding typed as
    // FragmentLoginBinding.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches, so the root gets no layout params from a parent.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from fragment_login instead of inflating a new one.
   */
  public static FragmentLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so the library picks the binding class generated for fragment_login.
    return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
  }
}
