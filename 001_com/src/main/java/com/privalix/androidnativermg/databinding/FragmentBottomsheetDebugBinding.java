/*
 * Binding for the debug bottom sheet layout. It holds the five views that have ids and the
 * DebugBottomSheetVM variable, and it offers the inflate and bind entry points. Each inflate
 * overload without a component passes the default data binding component. All of them end in
 * inflateInternal with R.layout.fragment_bottomsheet_debug. bind checks an already inflated view
 * against the same layout. setVm is abstract, so storing the view model is left to a subclass.
 */
package com.privalix.androidnativermg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.privalix.androidnativermg.R;
import com.privalix.androidnativermg.ui.dialog.debug.DebugBottomSheetVM;

public abstract class FragmentBottomsheetDebugBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnDismiss;

  @NonNull
  public final RecyclerView buildParams;

  @NonNull
  public final CardView cvDrag;

  @NonNull
  public final View touchOutside;

  @NonNull
  public final TextView txtDebugTitle;

  /**
   * Set only through a subclass's setVm; getVm returns null until then.
   */
  @Bindable
  protected DebugBottomSheetVM mVm;

  /**
   * The views are passed in rather than looked up, so each final field stays fixed for the
   * binding's life.
   */
  protected FragmentBottomsheetDebugBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnDismiss,
      RecyclerView buildParams,
      CardView cvDrag,
      View touchOutside,
      TextView txtDebugTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDismiss = btnDismiss;
    this.buildParams = buildParams;
    this.cvDrag = cvDrag;
    this.touchOutside = touchOutside;
    this.txtDebugTitle = txtDebugTitle;
  }

  public abstract void setVm(@Nullable DebugBottomSheetVM vm);

  @Nullable
  public DebugBottomSheetVM getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentBottomsheetDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; root may be null when nothing is
    // to be attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomsheetDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBottomsheetDebugBinding>inflateInternal(inflater, R.layout.fragment_bottomsheet_debug, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBottomsheetDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomsheetDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no layout params from a container.
    return ViewDataBinding.<FragmentBottomsheetDebugBinding>inflateInternal(inflater, R.layout.fragment_bottomsheet_debug, null, false, component);
  }

  public static FragmentBottomsheetDebugBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBottomsheetDebugBinding bind(@NonNull View view, @Nullable Object component) {
    // The view's tag is checked in DataBinderMapperImpl; a view with no tag, or with another tag
    // for this layout, throws there.
    return (FragmentBottomsheetDebugBinding)bind(component, view, R.layout.fragment_bottomsheet_debug);
  }
}
