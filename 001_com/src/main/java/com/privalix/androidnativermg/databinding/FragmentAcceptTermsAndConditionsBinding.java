package com.privalix.androidnativermg.databinding;

import air.com.gan.orc.real.ui.fragment.termsandconditions.AcceptTermsAndConditionsVM;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privalix.androidnativermg.R;
import com.privalix.androidnativermg.view.loading.LoadingView;
import com.google.android.material.button.MaterialButton;

/**
 * Typed view holder for R.layout.fragment_accept_terms_and_conditions. It holds the accept and
 * close buttons, the loading view, the terms WebView, and the AcceptTermsAndConditionsVM variable.
 */
public abstract class FragmentAcceptTermsAndConditionsBinding extends ViewDataBinding {
  /**
   * Each view field is set once in the constructor from the mapped views and stays non-null.
   */
  @NonNull
  public final MaterialButton btnAccept;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final WebView wvTermsAndConditions;

  /**
   * Only setVm writes this field, and getVm returns it as-is, possibly null.
   */
  @Bindable
  protected AcceptTermsAndConditionsVM mVm;

  protected FragmentAcceptTermsAndConditionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnAccept, AppCompatImageView imgClose,
      LoadingView loadingView, WebView wvTermsAndConditions) {
    // The superclass records the root and the local field count before the view fields are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAccept = btnAccept;
    this.imgClose = imgClose;
    this.loadingView = loadingView;
    this.wvTermsAndConditions = wvTermsAndConditions;
  }

  /**
   * The implementation stores vm and schedules a rebind of every expression that reads it.
   */
  public abstract void setVm(@Nullable AcceptTermsAndConditionsVM vm);

  @Nullable
  public AcceptTermsAndConditionsVM getVm() {
    return mVm;
  }

  /**
   * Inflates the view hierarchy represented by this binding.
   * Default component is used to find associated binding components.
   *
   * @param layoutInflater The layout inflater to be used to inflate views.
   * @param root An optional root view to pass to the inflater.
   * @param attachToRoot Whether the inflated hierarchy should be attached to the parent.
   * @return The resulting {@link FragmentAcceptTermsAndConditionsBinding}.
   */
  @NonNull
  public static FragmentAcceptTermsAndConditionsBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default binding component.
    return inflate(layoutInflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the view hierarchy represented by this binding.
   * Uses the passed DataBindingComponent for finding binding components.
   *
   * @param layoutInflater The layout inflater to be used to inflate views.
   * @param root An optional root view to pass to the inflater.
   * @param attachToRoot Whether the inflated hierarchy should be attached to the parent.
   * @param bindingComponent The data binding component to pass into data binding.
   * @return The resulting {@link FragmentAcceptTermsAndConditionsBinding}.
   */
  @NonNull
  @Deprecated
  public static FragmentAcceptTermsAndConditionsBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent
      ) {
    // The cast holds because inflateInternal builds the binding for this layout. root and
    // attachToRoot go straight to the inflater.
    return (FragmentAcceptTermsAndConditionsBinding)inflateInternal(layoutInflater, R.layout.fragment_accept_terms_and_conditions, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates a view hierarchy represented by this binding.
   * Default component is used to find associated binding components.
   *
   * @param layoutInflater The layout inflater to be used to inflate views.
   * @return The resulting {@link FragmentAcceptTermsAndConditionsBinding}.
   */
  @NonNull
  public static FragmentAcceptTermsAndConditionsBinding inflate(@NonNull LayoutInflater layoutInflater
      ) {
    // Same as the two-argument form, using the default binding component.
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates a view hierarchy represented by this binding.
   * Uses the passed DataBindingComponent for finding binding components.
   *
   * @param layoutInflater The layout inflater to be used to inflate views.
   * @param bindingComponent The data binding component to pass into data binding.
   * @return The resulting {@link FragmentAcceptTermsAndConditionsBinding}.
   */
  @NonNull
  @Deprecated
  public static FragmentAcceptTermsAndConditionsBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable Object bindingComponent) {
    // With a null root and false, the hierarchy is returned detached and gets no parent layout
    // params.
    return (FragmentAcceptTermsAndConditionsBinding)inflateInternal(layoutInflater, R.layout.fragment_accept_terms_and_conditions, null, false, bindingComponent);
  }

  /**
   * Binds to a view.
   *
   * @param view The view for which to bind.
   * @return The resulting {@link FragmentAcceptTermsAndConditionsBinding}.
   */
  @NonNull
  public static FragmentAcceptTermsAndConditionsBinding bind(@NonNull View view) {
    // Same as the two-argument form, using the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds to a view.
   *
   * @param view The view for which to bind.
   * @param bindingComponent The data binding component to pass into data binding.
   * @return The resulting {@link FragmentAcceptTermsAndConditionsBinding}.
   */
  @NonNull
  @Deprecated
  public static FragmentAcceptTermsAndConditionsBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must be the root of this layout, or the cast cannot hold.
    return (FragmentAcceptTermsAndConditionsBinding)bind(bindingComponent, view, R.layout.fragment_accept_terms_and_conditions);
  }
}
