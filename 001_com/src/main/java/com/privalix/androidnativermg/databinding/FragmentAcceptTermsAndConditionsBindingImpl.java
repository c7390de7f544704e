/*
 * Binds the terms-and-conditions layout to an AcceptTermsAndConditionsVM. Three LiveData values
 * from the model drive the page: the url goes to the web view, the accept-enabled value to the
 * button, and the loading state to the loading view. Two click listeners call back into the model.
 * Change callbacks set bits in mDirtyFlags through onFieldChange, and setVm sets the model bit.
 * executeBindings takes and clears the flags under the lock, re-reads and re-observes only the
 * sources whose bit or the model bit is set, and then updates the matching views. Listeners and
 * the initial loading state are applied only on the invalidate bit 0x10.
 */
package com.privalix.androidnativermg.databinding;

import com.privalix.androidnativermg.BR;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentAcceptTermsAndConditionsBindingImpl extends FragmentAcceptTermsAndConditionsBinding implements com.privalix.androidnativermg.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback8;

    public FragmentAcceptTermsAndConditionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 4 collects every tagged view: the loading view at 0, the close image at 1,
        // the web view at 2 and the accept button at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentAcceptTermsAndConditionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 reserves one observer slot for each LiveData that executeBindings registers under
        // ids 0, 1 and 2.
        super(bindingComponent, root, 3
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.privalix.androidnativermg.view.loading.LoadingView) bindings[0]
            , (android.webkit.WebView) bindings[2]
            );
        this.btnAccept.setTag(null);
        this.imgClose.setTag(null);
        this.loadingView.setTag(null);
        this.wvTermsAndConditions.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 2);
        // Source id 1 (this listener) reaches the close case of _internalCallbackOnClick, and
        // source id 2 (mCallback9) reaches the accept case.
        mCallback8 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings (0x1f, 0x19, 0x1a, 0x1c, 0x18, 0x10) contains
                // 0x10, so this single bit re-reads all sources and refreshes every view.
                mDirtyFlags = 0x10L;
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
            setVm((air.com.gan.orc.real.ui.fragment.termsandconditions.AcceptTermsAndConditionsVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable air.com.gan.orc.real.ui.fragment.termsandconditions.AcceptTermsAndConditionsVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x8 is in every mask except 0x10. A new model therefore re-reads all three
            // LiveData values and resets the web view client, but it does not reattach the click
            // listeners. Those listeners read mVm when a click happens.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The ids match the registration slots used in executeBindings. An unknown id returns
        // false, and the change is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeVmUrl((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmAcceptButtonEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmGetLoadingState((androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmUrl(androidx.lifecycle.MutableLiveData<java.lang.String> Vm, int fieldId) {
        // A LiveData value change arrives with fieldId 0. Returning true after setting the url bit
        // lets the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAcceptButtonEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> Vm, int fieldId) {
        // Same pattern as the url, but for the accept-enabled bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmGetLoadingState(androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState> Vm, int fieldId) {
        // Same pattern again, for the loading-state bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed while the lock is held. A change that arrives during
            // the pass then sets fresh bits and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmUrlValue = null;
        boolean vmAcceptButtonEnabledValue = false;
        air.com.gan.orc.real.ui.fragment.termsandconditions.AcceptTermsAndConditionsVM vm = mVm;
        androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState> vmGetLoadingState = null;
        com.privalix.modules.common.view.loading.LoadingState vmGetLoadingStateGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmUrl = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmAcceptButtonEnabled = null;

        // 0x1f covers all five bits, so the reads below are skipped only when nothing is dirty.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (vm != null) {
                        // read vm.url
                        vmUrl = vm.getUrl();
                    }
                    // The registration is updated even when vmUrl is null, so losing the model
                    // also stops observing the old LiveData.
                    updateLiveDataRegistration(0, vmUrl);


                    if (vmUrl != null) {
                        // read vm.url.getValue()
                        vmUrlValue = vmUrl.getValue();
                    }
            }
            // safeUnbox below turns a null Boolean into false. With no model, or no value yet, the
            // button is disabled.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (vm != null) {
                        // read vm.acceptButtonEnabled
                        vmAcceptButtonEnabled = vm.getAcceptButtonEnabled();
                    }
                    updateLiveDataRegistration(1, vmAcceptButtonEnabled);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.acceptButtonEnabled.getValue())
                    vmAcceptButtonEnabledValue = androidx.databinding.ViewDataBinding.safeUnbox(vmAcceptButtonEnabled != null ? vmAcceptButtonEnabled.getValue() : null);
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (vm != null) {
                        // read vm.loadingState
                        vmGetLoadingState = vm.getLoadingState();
                    }
                    // Slot 2 observes the loading-state LiveData. Its value stays null when either
                    // the model or the value is missing.
                    updateLiveDataRegistration(2, vmGetLoadingState);


                    if (vmGetLoadingState != null) {
                        // read vm.loadingState.getValue()
                        vmGetLoadingStateGetValue = vmGetLoadingState.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // The value comes from the accept-enabled read above. Example: dirtyFlags 0x2 gives
            // 0x2 & 0x1a != 0, so only this source is re-read and applied.
            this.btnAccept.setEnabled(vmAcceptButtonEnabledValue);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            this.btnAccept.setOnClickListener(mCallback9);
            this.imgClose.setOnClickListener(mCallback8);
            // The loading view is put into its initial Loading state only on a full invalidate,
            // and later passes change it through setState.
            com.privalix.androidnativermg.binding.LoadingViewBindingsKt.setInitialState(this.loadingView, com.privalix.modules.common.view.loading.InitialState.Loading);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // The state passed here can be null when the model or its value is absent.
            com.privalix.androidnativermg.binding.LoadingViewBindingsKt.setState(this.loadingView, vmGetLoadingStateGetValue, null);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Runs when the url bit, the model bit or the invalidate bit is set. The url may be
            // null.
            com.privalix.androidnativermg.binding.WebViewBindingsKt.navigate(this.wvTermsAndConditions, vmUrlValue);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // The model itself is handed to the web view client setter, so this runs only on a
            // model change or an invalidate, never on a LiveData change.
            com.privalix.androidnativermg.binding.WebViewBindingsKt.setWebViewClient(this.wvTermsAndConditions, vm);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies mVm into a local before the null check, so a setVm call made at the
        // same time cannot clear it between the check and the call. A click with no model does
        // nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // vm
                air.com.gan.orc.real.ui.fragment.termsandconditions.AcceptTermsAndConditionsVM vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    vm.onCloseClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // vm
                air.com.gan.orc.real.ui.fragment.termsandconditions.AcceptTermsAndConditionsVM vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    vm.onTermsAccepted();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.url
        flag 1 (0x2L): vm.acceptButtonEnabled
        flag 2 (0x4L): vm.loadingState
        flag 3 (0x8L): vm
        flag 4 (0x10L): null
    flag mapping end*/
}
