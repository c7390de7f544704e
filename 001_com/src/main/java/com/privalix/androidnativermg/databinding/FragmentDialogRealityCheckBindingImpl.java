/*
 * Binds a reality-check dialog layout to a RealityCheckVM and routes its three button clicks back
 * to that view model. The constructor collects six views by index, creates click callbacks with
 * source ids 1 to 3, and marks the binding fully dirty. setVm sets dirty bit 0x1 and invalidateAll
 * sets bit 0x2. Both lead to executeBindings, which reads and clears the flags under the lock,
 * attaches click listeners only for bit 0x2, and pushes the time played and amount wagered text
 * for either bit. A click calls logout, continue or history on whichever view model is current at
 * that moment, if there is one.
 */
package com.privalix.androidnativermg.databinding;

import com.privalix.androidnativermg.BR;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privalix.androidnativermg.R;

public class FragmentDialogRealityCheckBindingImpl extends FragmentDialogRealityCheckBinding implements com.privalix.androidnativermg.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts and no id-only lookups, so mapBindings finds all six views through their
     * binding tags.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    /**
     * Callback names and source ids differ: mCallback10 has id 1 (logout), mCallback11 has id 2
     * (continue) and mCallback12 has id 3 (history).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public FragmentDialogRealityCheckBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the size of the bindings array, matching the indexes 0 to 5 read in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentDialogRealityCheckBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags mapBindings used to find each view, so the views no longer carry binding
        // markers.
        this.btnContinue.setTag(null);
        this.btnHistory.setTag(null);
        this.btnLogout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtRealityCheckAmountWagered.setTag(null);
        this.txtRealityCheckTime.setTag(null);
        // Associates this binding with the root view, so a later bind on the same root can return
        // it.
        setRootTag(root);
        // listeners
        mCallback12 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 3);
        mCallback10 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 1);
        mCallback11 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 2);
        // Forces the first executeBindings to attach the listeners and fill both texts, even
        // before any view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the initial all-ones value with 0x2. That bit
                // still passes both the 0x2 and 0x3 tests in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, either a new view model or a full invalidation, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.vm is accepted; any other id returns false so the caller knows it was not
        // handled. A value of the wrong type fails at the cast.
        if (BR.vm == variableId) {
            setVm((com.privalix.modules.realitycheck.presentation.viewmodel.RealityCheckVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.privalix.modules.realitycheck.presentation.viewmodel.RealityCheckVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // ORs so a pending 0x2 is kept. For example, 0x2 | 0x1 = 0x3 runs both the listener
            // block and the text block.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setVm arriving mid-pass sets fresh bits
        // and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmTimePlayed = null;
        com.privalix.modules.realitycheck.presentation.viewmodel.RealityCheckVM vm = mVm;
        java.lang.String vmAmountWagered = null;

        // Bit 0x1 or 0x2 reaches this block. With a null view model both strings stay null and
        // setRealityCheckText receives null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (vm != null) {
                    // read vm.timePlayed
                    vmTimePlayed = vm.getTimePlayed();
                    // read vm.amountWagered
                    vmAmountWagered = vm.getAmountWagered();
                }
        }
        // Listeners are attached only on full invalidation. A plain setVm does not need them
        // again, because each callback reads mVm when the click happens.
        if ((dirtyFlags & 0x2L) != 0) {

            this.btnContinue.setOnClickListener(mCallback11);
            this.btnHistory.setOnClickListener(mCallback12);
            this.btnLogout.setOnClickListener(mCallback10);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.privalix.androidnativermg.binding.BindingUtilsKt.setRealityCheckText(this.txtRealityCheckAmountWagered, R.string.reality_check_amount_wagered, vmAmountWagered);
            com.privalix.androidnativermg.binding.BindingUtilsKt.setRealityCheckText(this.txtRealityCheckTime, R.string.reality_check_msg, vmTimePlayed);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to the callback in the constructor; an id outside 1 to 3 does
        // nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.privalix.modules.realitycheck.presentation.viewmodel.RealityCheckVM vm = mVm;



                // mVm is read once into a local, so the null check and the call use the same
                // reference even if setVm runs in between.
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.onLogoutClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // vm
                com.privalix.modules.realitycheck.presentation.viewmodel.RealityCheckVM vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.onContinueClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.privalix.modules.realitycheck.presentation.viewmodel.RealityCheckVM vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.onHistoryClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
