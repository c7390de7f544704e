package com.privalix.androidnativermg.databinding;

import air.com.gan.orc.real.ui.activity.OceansVM;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.privalix.androidnativermg.R;

/**
 * Typed view holder for R.layout.activity_oceans. It exposes the fragment container and the
 * OceansVM variable, and leaves setVm to the concrete subclass.
 */
public abstract class ActivityOceansBinding extends ViewDataBinding {
  /**
   * This is assigned once in the constructor from the mapped view, so it is never reassigned
   * afterwards.
   */
  @NonNull
  public final FragmentContainerView content;

  /**
   * The field lives here so that getVm works for every subclass. Only setVm writes it.
   */
  @Bindable
  protected OceansVM mVm;

  protected ActivityOceansBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView content) {
    // The superclass records the root and the local field count before the view field is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
  }

  /**
   * Each implementation decides whether storing vm also schedules a rebind.
   */
  public abstract void setVm(@Nullable OceansVM vm);

  @Nullable
  public OceansVM getVm() {
    return mVm;
  }

  /**
   * Inflates the view hierarchy represented by this binding.
   * Default component is used to find associated binding components.
   *
   * @param layoutInflater The layout inflater to be used to inflate views.
   * @param root An optional root view to pass to the inflater.
   * @param attachToRoot Whether the inflated hierarchy should be attached to the parent.
   * @return The resulting {@link ActivityOceansBinding}.
   */
  @NonNull
  public static ActivityOceansBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the process-wide default binding component.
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
   * @return The resulting {@link ActivityOceansBinding}.
   */
  @NonNull
  @Deprecated
  public static ActivityOceansBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // The cast holds because inflateInternal builds the binding for R.layout.activity_oceans. root
    // and attachToRoot go straight to the inflater.
    return (ActivityOceansBinding)inflateInternal(layoutInflater, R.layout.activity_oceans, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates a view hierarchy represented by this binding.
   * Default component is used to find associated binding components.
   *
   * @param layoutInflater The layout inflater to be used to inflate views.
   * @return The resulting {@link ActivityOceansBinding}.
   */
  @NonNull
  public static ActivityOceansBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates a view hierarchy represented by this binding.
   * Uses the passed DataBindingComponent for finding binding components.
   *
   * @param layoutInflater The layout inflater to be used to inflate views.
   * @param bindingComponent The data binding component to pass into data binding.
   * @return The resulting {@link ActivityOceansBinding}.
   */
  @NonNull
  @Deprecated
  public static ActivityOceansBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable Object bindingComponent) {
    // With a null root and false, the hierarchy comes back detached and gets no parent layout
    // params.
    return (ActivityOceansBinding)inflateInternal(layoutInflater, R.layout.activity_oceans, null, false, bindingComponent);
  }

  /**
   * Binds to a view.
   *
   * @param view The view for which to bind.
   * @return The resulting {@link ActivityOceansBinding}.
   */
  @NonNull
  public static ActivityOceansBinding bind(@NonNull View view) {
    // Same as the two-argument form, using the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds to a view.
   *
   * @param view The view for which to bind.
   * @param bindingComponent The data binding component to pass into data binding.
   * @return The resulting {@link ActivityOceansBinding}.
   */
  @NonNull
  @Deprecated
  public static ActivityOceansBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must be the root of an inflated activity_oceans layout, or the cast cannot hold.
    return (ActivityOceansBinding)bind(bindingComponent, view, R.layout.activity_oceans);
  }
}
