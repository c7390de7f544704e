package com.privalix.androidnativermg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privalix.androidnativermg.R;
import com.privalix.modules.realitycheck.presentation.viewmodel.RealityCheckVM;
import com.google.android.material.button.MaterialButton;

/**
 * Typed view holder for R.layout.fragment_dialog_reality_check. It holds the continue, history and
 * logout buttons, the wagered amount and time texts, and the RealityCheckVM variable.
 */
public abstract class FragmentDialogRealityCheckBinding extends ViewDataBinding {
  /**
   * Each view field is set once in the constructor from the mapped views and stays non-null.
   */
  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final MaterialButton btnHistory;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final TextView txtRealityCheckAmountWagered;

  @NonNull
  public final TextView txtRealityCheckTime;

  /**
   * Only setVm writes this field, and getVm returns it as-is, possibly null.
   */
  @Bindable
  protected RealityCheckVM mVm;

  protected FragmentDialogRealityCheckBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnContinue, MaterialButton btnHistory,
      MaterialButton btnLogout, TextView txtRealityCheckAmountWagered,
      TextView txtRealityCheckTime) {
    // The superclass records the root and the local field count before the view fields are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.btnHistory = btnHistory;
    this.btnLogout = btnLogout;
    this.txtRealityCheckAmountWagered = txtRealityCheckAmountWagered;
    this.txtRealityCheckTime = txtRealityCheckTime;
  }

  /**
   * The concrete subclass decides how storing vm schedules a rebind.
   */
  public abstract void setVm(@Nullable RealityCheckVM vm);

  @Nullable
  public RealityCheckVM getVm() {
    return mVm;
  }

  /**
   * Inflates the view hierarchy represented by this binding.
   * Default component is used to find associated binding components.
   *
   * @param layoutInflater The layout inflater to be used to inflate views.
   * @param root An optional root view to pass to the inflater.
   * @param attachToRoot Whether the inflated hierarchy should be attached to the parent.
   * @return The resulting {@link FragmentDialogRealityCheckBinding}.
   */
  @NonNull
  public static FragmentDialogRealityCheckBinding inflate(@NonNull LayoutInflater layoutInflater,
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
   * @return The resulting {@link FragmentDialogRealityCheckBinding}.
   */
  @NonNull
  @Deprecated
  public static FragmentDialogRealityCheckBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // The cast holds because inflateInternal builds the binding for this layout. root and
    // attachToRoot go straight to the inflater.
    return (FragmentDialogRealityCheckBinding)inflateInternal(layoutInflater, R.layout.fragment_dialog_reality_check, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates a view hierarchy represented by this binding.
   * Default component is used to find associated binding components.
   *
   * @param layoutInflater The layout inflater to be used to inflate views.
   * @return The resulting {@link FragmentDialogRealityCheckBinding}.
   */
  @NonNull
  public static FragmentDialogRealityCheckBinding inflate(@NonNull LayoutInflater layoutInflater) {
    // Same as the two-argument form, using the default binding component.
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates a view hierarchy represented by this binding.
   * Uses the passed DataBindingComponent for finding binding components.
   *
   * @param layoutInflater The layout inflater to be used to inflate views.
   * @param bindingComponent The data binding component to pass into data binding.
   * @return The resulting {@link FragmentDialogRealityCheckBinding}.
   */
  @NonNull
  @Deprecated
  public static FragmentDialogRealityCheckBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable Object bindingComponent) {
    // With a null root and false, the hierarchy is returned detached and gets no parent layout
    // params.
    return (FragmentDialogRealityCheckBinding)inflateInternal(layoutInflater, R.layout.fragment_dialog_reality_check, null, false, bindingComponent);
  }

  /**
   * Binds to a view.
   *
   * @param view The view for which to bind.
   * @return The resulting {@link FragmentDialogRealityCheckBinding}.
   */
  @NonNull
  public static FragmentDialogRealityCheckBinding bind(@NonNull View view) {
    // Same as the two-argument form, using the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds to a view.
   *
   * @param view The view for which to bind.
   * @param bindingComponent The data binding component to pass into data binding.
   * @return The resulting {@link FragmentDialogRealityCheckBinding}.
   */
  @NonNull
  @Deprecated
  public static FragmentDialogRealityCheckBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must be the root of an inflated reality check layout, or the cast cannot hold.
    return (FragmentDialogRealityCheckBinding)bind(bindingComponent, view, R.layout.fragment_dialog_reality_check);
  }
}
