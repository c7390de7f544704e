/*
 * Binds the debug bottom-sheet layout to a DebugBottomSheetVM. A RecyclerView shows the model's
 * observable buildConfigs list, and the dismiss button calls the model's onDismissClicked. Dirty
 * bits record what changed: 0x1 for the list, 0x2 for a new model and 0x4 for a full invalidate.
 * executeBindings reads and clears them, re-registers the list observer and rebinds the
 * RecyclerView whenever any bit is set. It attaches the click listener only on 0x4.
 */
package com.privalix.androidnativermg.databinding;

import com.privalix.androidnativermg.BR;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.privalix.androidnativermg.R;

public class FragmentBottomsheetDebugBindingImpl extends FragmentBottomsheetDebugBinding implements com.privalix.androidnativermg.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These three views are found by id and placed at indices 3 to 5, after the tagged views
        // at 0 to 2: the root, the dismiss button and the RecyclerView.
        sViewsWithIds.put(R.id.cv_drag, 3);
        sViewsWithIds.put(R.id.txt_debug_title, 4);
        sViewsWithIds.put(R.id.touch_outside, 5);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback7;

    public FragmentBottomsheetDebugBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 6 covers the three tagged views plus the three found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentBottomsheetDebugBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A field count of 1 gives the single observer slot used for the buildConfigs list.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.btnDismiss.setTag(null);
        this.buildParams.setTag(null);
        // The root coordinator layout is kept privately as mboundView0 and only has its tag
        // cleared.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is in both masks, 0x7 and 0x4, so an invalidate rebinds the list and also
                // attaches the dismiss listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.privalix.androidnativermg.ui.dialog.debug.DebugBottomSheetVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.privalix.androidnativermg.ui.dialog.debug.DebugBottomSheetVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x2 falls only inside mask 0x7. A new model re-reads and rebinds the list but
            // leaves the click listener as it is, and the listener reads mVm when clicked.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmBuildConfigs((androidx.databinding.ObservableArrayList<com.privalix.modules.common.adapter.RecyclerItem>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmBuildConfigs(androidx.databinding.ObservableArrayList<com.privalix.modules.common.adapter.RecyclerItem> Vm, int fieldId) {
        // Any change to the observed list is reported with fieldId 0. Setting 0x1 and returning
        // true schedules a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and cleared under the lock, so changes made during the pass set
            // new bits instead of being lost.
            mDirtyFlags = 0;
        }
        com.privalix.androidnativermg.ui.dialog.debug.DebugBottomSheetVM vm = mVm;
        androidx.databinding.ObservableArrayList<com.privalix.modules.common.adapter.RecyclerItem> vmBuildConfigs = null;

        if ((dirtyFlags & 0x7L) != 0) {

                    if (vm != null) {
                        // read vm.buildConfigs
                        vmBuildConfigs = vm.getBuildConfigs();
                    }
                    // With a null model, a null list is registered, which stops observing the
                    // previous list.
                    updateRegistration(0, vmBuildConfigs);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnDismiss.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Both the model and its list are passed in, with the six remaining arguments left
            // null. Example: dirtyFlags 0x1 gives 0x1 & 0x7 != 0, so a list change rebinds the
            // adapter data.
            com.privalix.modules.common.bindings.RecyclerViewBindingsKt.bindViewModel(this.buildParams, vm, vmBuildConfigs, null, null, null, null, null, null);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        com.privalix.androidnativermg.ui.dialog.debug.DebugBottomSheetVM vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // A local copy of mVm is checked before the call. There is only one listener, so the
        // sourceId is not examined, and a click with no model does nothing.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            vm.onDismissClicked();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.buildConfigs
        flag 1 (0x2L): vm
        flag 2 (0x4L): null
    flag mapping end*/
}
