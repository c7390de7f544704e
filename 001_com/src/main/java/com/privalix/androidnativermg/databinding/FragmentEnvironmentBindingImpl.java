/*
 * Connects the environment screen to an EnvironmentVM, with a two-way binding between the games
 * switch and the view model's isGamesTest LiveData. Dirty bits mark what changed: 0x1 is a new
 * isGamesTest value, 0x2 a replaced view model, and 0x4 a full invalidation. setVm, invalidateAll
 * and LiveData change notices set these bits and request a rebind. executeBindings then re-reads
 * only what the bits need, re-registers the LiveData observer in slot 0, and updates the radio
 * group, switch visibility and state, and version text. Switch toggles flow back through the
 * inverse listener, and the OK button calls onEnvironmentSelected.
 */
package com.privalix.androidnativermg.databinding;

import com.privalix.androidnativermg.BR;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privalix.androidnativermg.R;

public class FragmentEnvironmentBindingImpl extends FragmentEnvironmentBinding implements com.privalix.androidnativermg.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The title is located by its id at index 5; it is the one bound view whose tag is not
        // cleared in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txt_select_server_title, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener switchGamesandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the switch's checked state changes and copies it into vm.isGamesTest. Nothing
        // is written when the view model or its LiveData is null. The LiveData then reports a
        // change that sets bit 0x1, and the rebind calls setChecked with the same value, which the
        // adapter skips, so the update does not loop.
        @Override
        public void onChange() {
            // Inverse of vm.isGamesTest
            boolean callbackArg_0 = switchGames.isChecked();
            // localize variables for thread safety
            // vm.isGamesTest
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsGamesTest = null;
            // vm
            com.privalix.modules.rmg.viewmodel.environment.EnvironmentVM vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.isGamesTest != null
            boolean vmIsGamesTestJavaLangObjectNull = false;



            // Reads mVm once into a local, so the null check and the write use the same view
            // model.
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmIsGamesTest = vm.isGamesTest();

                vmIsGamesTestJavaLangObjectNull = (vmIsGamesTest) != (null);
                if (vmIsGamesTestJavaLangObjectNull) {




                    // LiveData.setValue must run on the main thread, where the switch's change
                    // events arrive.
                    vmIsGamesTest.setValue(((boolean) (callbackArg_0)));
                }
            }
        }
    };

    public FragmentEnvironmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six views, at indexes 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentEnvironmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The single local field, slot 0, is the observed isGamesTest LiveData.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[3]
            , (android.widget.RadioGroup) bindings[2]
            , (androidx.appcompat.widget.SwitchCompat) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.btnOkay.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.radioGroupEnvironment.setTag(null);
        this.switchGames.setTag(null);
        this.txtAppVersion.setTag(null);
        setRootTag(root);
        // listeners
        mCallback16 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 1);
        // Ensures the first pass attaches listeners and applies every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is inside both the 0x6 and 0x7 masks, so a full invalidation runs every
                // block in executeBindings.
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
            setVm((com.privalix.modules.rmg.viewmodel.environment.EnvironmentVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.privalix.modules.rmg.viewmodel.environment.EnvironmentVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // ORed so pending bits survive. On its own, 0x2 runs the 0x6 and 0x7 blocks but does
            // not re-attach listeners.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable; any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeVmIsGamesTest((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmIsGamesTest(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsGamesTest, int fieldId) {
        // A LiveData change is reported with field id 0; any other id is not treated as a change.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x1 alone reaches only the 0x7 blocks, so just the switch's checked
                        // state is refreshed, not the list, visibility or version.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.ArrayList<com.privalix.modules.rmg.models.environment.EnvironmentModel> vmEnvironmentList = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsGamesTest = null;
        boolean vmIsGamesSwitchVisible = false;
        com.privalix.modules.rmg.viewmodel.environment.EnvironmentVM vm = mVm;
        boolean vmIsGamesTestGetValue = false;
        java.lang.String vmAppVersion = null;
        java.lang.Boolean vmIsGamesTestValue = null;

        // For example, flags 0x1 skip the inner 0x6 read but still re-read isGamesTest and its
        // value.
        if ((dirtyFlags & 0x7L) != 0) {


            // The list, visibility and version are read only when the view model is replaced or
            // everything is invalidated. Otherwise they stay null and false, but they are not
            // applied, because the 0x6 block below is skipped too.
            if ((dirtyFlags & 0x6L) != 0) {

                if (vm != null) {
                    // read vm.environmentList
                    vmEnvironmentList = vm.getEnvironmentList();
                    // read vm.isGamesSwitchVisible
                    vmIsGamesSwitchVisible = vm.isGamesSwitchVisible();
                    // read vm.appVersion
                    vmAppVersion = vm.getAppVersion();
                }
            }

                if (vm != null) {
                    // read vm.isGamesTest
                    vmIsGamesTest = vm.isGamesTest();
                }
            // Moves the slot 0 observer to the current LiveData, dropping the previous one; a null
            // LiveData just clears the slot. LiveData observation needs a lifecycle owner set on
            // the binding.
            updateLiveDataRegistration(0, vmIsGamesTest);


            // A null LiveData or a null value leaves vmIsGamesTestValue null, which safeUnbox
            // turns into false.
            if (vmIsGamesTest != null) {
                // read vm.isGamesTest.getValue()
                vmIsGamesTestValue = vmIsGamesTest.getValue();
            }


            // read androidx.databinding.ViewDataBinding.safeUnbox(vm.isGamesTest.getValue())
            vmIsGamesTestGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIsGamesTestValue);
        }
        // Listeners are attached only on full invalidation. They read mVm when they fire, so a new
        // view model does not need them re-attached.
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnOkay.setOnClickListener(mCallback16);
            // No plain checked-change listener is set; only the inverse listener is installed, to
            // push changes back to the view model.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchGames, (android.widget.CompoundButton.OnCheckedChangeListener)null, switchGamesandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The list, visibility and version text are refreshed together whenever the view model
            // changes or the binding is invalidated, and may receive null or false when the view
            // model is null.
            com.privalix.modules.common.bindings.radioGroup.RadioGroupViewBindingsKt.setListItems(this.radioGroupEnvironment, vmEnvironmentList);
            com.privalix.androidnativermg.binding.BindingUtilsKt.setVisibility(this.switchGames, vmIsGamesSwitchVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtAppVersion, vmAppVersion);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs on any bit, because bit 0x1 alone must still update the switch.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchGames, vmIsGamesTestGetValue);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm != null
        boolean vmJavaLangObjectNull = false;
        // vm
        com.privalix.modules.rmg.viewmodel.environment.EnvironmentVM vm = mVm;



        // sourceId is not checked because only one callback, with id 1, exists.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {




            vm.onEnvironmentSelected();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.isGamesTest
        flag 1 (0x2L): vm
        flag 2 (0x4L): null
    flag mapping end*/
}
