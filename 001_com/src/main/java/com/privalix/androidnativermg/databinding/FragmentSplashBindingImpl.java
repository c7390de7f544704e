/*
 * Keeps the splash loading view in step with an OceansSplashVM through dirty bits. setVm and
 * changes of the observed loadingState LiveData set bits and request a rebind. executeBindings
 * then takes the bits under the lock, re-reads only what they cover and pushes it through the
 * LoadingView binding adapters. The LiveData is observed through local field slot 0 and is
 * re-registered on each pass that reads it.
 */
package com.privalix.androidnativermg.databinding;

import com.privalix.androidnativermg.BR;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the splash screen: the loading view follows vm.loadingState, and its retry button runs
 * vm.onReloadClicked.
 */
public class FragmentSplashBindingImpl extends FragmentSplashBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No includes and no id-only views: the loading view is the root and the only mapped view,
        // so mapBindings fills one slot.
        sViewsWithIds = null;
    }

    /**
     * Dirty bits: 0x1 loadingState, 0x2 vm, 0x4 full rebind.
     */
    private long mDirtyFlags = -1L;

    public FragmentSplashBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private FragmentSplashBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, slot 0, which holds the vm.loadingState LiveData.
        super(bindingComponent, root, 1
            , (com.privalix.androidnativermg.view.loading.LoadingView) bindings[0]
            );
        this.loadingView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone means a full pass, since each mask executeBindings tests (0x7, 0x6,
                // 0x4) contains it.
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
            setVm((air.com.gan.orc.real.ui.fragment.splash.OceansSplashVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable air.com.gan.orc.real.ui.fragment.splash.OceansSplashVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Only the vm bit is set, yet both loadingState and onReloadClicked are re-read,
            // because masks 0x7 and 0x6 include 0x2.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the LiveData that executeBindings registers through
                // updateLiveDataRegistration(0, ...).
                return onChangeVmLoadingState((androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmLoadingState(androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState> VmLoadingState, int fieldId) {
        // Only fieldId 0 sets the loadingState bit; returning true tells the base class to rebind.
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
            // Taking and clearing the flags inside the lock lets bits set during this pass wait
            // for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState> vmLoadingState = null;
        com.privalix.modules.common.view.loading.LoadingState vmLoadingStateGetValue = null;
        air.com.gan.orc.real.ui.fragment.splash.OceansSplashVM vm = mVm;
        kotlin.jvm.functions.Function1 vmOnReloadClicked = null;

        if ((dirtyFlags & 0x7L) != 0) {
                if (vm != null) {
                    // read vm.loadingState
                    vmLoadingState = vm.getLoadingState();
                }
                // Called even when vm or its LiveData is null, so slot 0 follows the current vm
                // and an old vm's state stops driving this view.
                updateLiveDataRegistration(0, vmLoadingState);

                // read vm.loadingState.getValue()
                vmLoadingStateGetValue = vmLoadingState != null ? vmLoadingState.getValue() : null;
            // Example: a state change sets only 0x1, and 0x1 & 0x6 is 0, so the reload action is
            // neither read nor set again.
            if ((dirtyFlags & 0x6L) != 0) {
                if (vm != null) {
                    // read vm.onReloadClicked
                    vmOnReloadClicked = vm.getOnReloadClicked();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {
            // Runs only on a full pass, so the Loading initial state is applied at first bind and
            // not on later vm or state changes.
            com.privalix.androidnativermg.binding.LoadingViewBindingsKt.setInitialState(this.loadingView, com.privalix.modules.common.view.loading.InitialState.Loading);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            com.privalix.androidnativermg.binding.LoadingViewBindingsKt.setReloadClickAction(this.loadingView, vmOnReloadClicked);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // A null vm or an empty LiveData passes a null state.
            com.privalix.androidnativermg.binding.LoadingViewBindingsKt.setState(this.loadingView, vmLoadingStateGetValue, null);
        }
    }
}
