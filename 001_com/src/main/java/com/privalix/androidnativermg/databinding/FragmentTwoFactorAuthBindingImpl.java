/*
 * Binds a two-factor token screen to an OceansTwoFactorAuthenticationVM through the Android data
 * binding library. The constructor maps the layout's views, creates four click callbacks and calls
 * invalidateAll, which schedules executeBindings. Ten LiveData values of the view model are
 * observed under local ids 0 to 9. Each change sets one bit in mDirtyFlags through onFieldChange,
 * and executeBindings then rereads only the values whose bits are set and pushes them into the
 * views. Text typed into edtToken flows back into vm.token through an inverse listener, and
 * _internalCallbackOnClick routes clicks by source id to view-model methods.
 */
package com.privalix.androidnativermg.databinding;

import com.privalix.androidnativermg.BR;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.privalix.androidnativermg.R;

public class FragmentTwoFactorAuthBindingImpl extends FragmentTwoFactorAuthBinding implements com.privalix.androidnativermg.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots for views that have an id but no binding expression. The two
     * ids here land in slots 9 and 10, which the constructor passes to the base class as plain
     * TextViews.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_2fa_description, 9);
        sViewsWithIds.put(R.id.tv_token_title, 10);
    }
    // views
    @NonNull
    private final android.view.View mboundView4;
    /**
     * mboundView4 gets the inverse of token focus as its visibility flag. mboundView6 shares the
     * form visibility flag and is the click source with id 2. mboundView8 is the click source with
     * id 4.
     */
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView8;

    // OnClickListener callback lambdas
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Each callback pairs this binding with a source id, from 4 for mCallback6 down to 1 for
     * mCallback3. A click is forwarded to _internalCallbackOnClick with that id.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Two-way binding for the token field: it fires when edtToken's text changes and writes that
     * text into vm.token, writing nothing if vm or vm.token is null. The write marks field 8
     * dirty, so the next pass feeds the same text back through TextViewBindingAdapter.setText.
     * That method leaves the field alone when the text already matches, so typing does not loop.
     */
    private androidx.databinding.InverseBindingListener edtTokenandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.token.value: vm.token.setValue(callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtToken);
            // localize variables for thread safety
            // vm.token != null
            boolean vmTokenJavaLangObjectNull = false;
            // vm.token.setValue(((java.lang.String) callbackArg_0))
            boolean vmTokenJavaLangObjectNullvmTokenSetValueCallbackArg_0 = false;
            // vm
            air.com.gan.orc.real.ui.fragment.twofactorauth.OceansTwoFactorAuthenticationVM vm = mVm;
            // vm.token
            androidx.lifecycle.MutableLiveData<java.lang.String> vmToken = null;



            // The check uses the local copy of mVm, so a concurrent setVm cannot turn it null
            // between this test and the write below.
            vmTokenJavaLangObjectNull = (vm) != (null);
            if (vmTokenJavaLangObjectNull) {


                vmToken = vm.getToken();

                vmTokenJavaLangObjectNullvmTokenSetValueCallbackArg_0 = (vmToken) != (null);
                if (vmTokenJavaLangObjectNullvmTokenSetValueCallbackArg_0) {




                    // LiveData.setValue must run on the main thread, which holds because
                    // text-change callbacks from an EditText arrive on the UI thread.
                    vmToken.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Bits 0x1 through 0x200 belong to observed fields 0 to 9, in the order used by onFieldChange.
     * Bit 0x400 means the vm was replaced, and 0x800 means everything must be rebound. Starting at
     * -1L keeps every bit dirty until the constructor's invalidateAll narrows the set to 0x800.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root and fills an 11-slot array. Slots 0 to 8 are found by binding
     * tag, and slots 9 and 10 come from sViewsWithIds.
     */
    public FragmentTwoFactorAuthBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentTwoFactorAuthBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the number of observable local fields, matching ids 0 to 9 in
        // updateLiveDataRegistration and onFieldChange. Each cast must fit the view in its slot,
        // or the cast throws a ClassCastException.
        super(bindingComponent, root, 10
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.ImageButton) bindings[1]
            , (com.privalix.androidnativermg.view.loading.LoadingView) bindings[0]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            );
        // The views were located by their tags, and clearing the tags afterwards leaves each
        // view's tag unset. setRootTag then links this binding to the root view.
        this.btnOkay.setTag(null);
        this.edt2faToken.setTag(null);
        this.edtToken.setTag(null);
        this.imgButtonClose.setTag(null);
        this.loadingView.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.txtFeedback.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 4);
        mCallback5 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 1);
        // Must come last, after every view field and callback is assigned, because the pass it
        // schedules uses all of them.
        invalidateAll();
    }

    /**
     * Replaces the dirty set with 0x800 alone. Every section mask in executeBindings includes
     * 0x800, so the next pass rereads all values. It also installs the listeners and initial
     * loading state, which only this bit triggers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the writers use. Any set bit counts as pending, including
        // 0x800 before the first pass.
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
        // Only BR.vm is accepted. Any other id returns false and changes nothing, and a value of
        // the wrong type fails the cast with a ClassCastException.
        if (BR.vm == variableId) {
            setVm((air.com.gan.orc.real.ui.fragment.twofactorauth.OceansTwoFactorAuthenticationVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable air.com.gan.orc.real.ui.fragment.twofactorauth.OceansTwoFactorAuthenticationVM Vm) {
        // The reference is stored first, then bit 0x400 is set. Since 0x400 is in every section
        // mask, swapping the vm rereads all ten values and moves each observer onto the new vm's
        // LiveData.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. Each slot goes to the
        // handler that sets its dirty bit, and an unknown slot returns false, so no rebind is
        // scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeVmTokenOnFocus((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmTokenFont((androidx.lifecycle.MutableLiveData<android.graphics.Typeface>) object, fieldId);
            case 2 :
                return onChangeVmBackground((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 3 :
                return onChangeVmGetLoadingState((androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState>) object, fieldId);
            case 4 :
                return onChangeVmIsFormVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeVmFeedbackTextVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeVmPadding((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeVmFeedbackText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeVmToken((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeVmIsTokenValid((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData change arrives with fieldId 0, the only case handled here. Returning true makes
     * the base class schedule a rebind. The nine handlers below follow the same pattern, each with
     * its own bit from 0x2 up to 0x200.
     */
    private boolean onChangeVmTokenOnFocus(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmTokenOnFocus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTokenFont(androidx.lifecycle.MutableLiveData<android.graphics.Typeface> VmTokenFont, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmBackground(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> VmBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmGetLoadingState(androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState> VmGetLoadingState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsFormVisible(androidx.lifecycle.LiveData<java.lang.Boolean> VmIsFormVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFeedbackTextVisible(androidx.lifecycle.LiveData<java.lang.Boolean> VmFeedbackTextVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPadding(androidx.lifecycle.LiveData<java.lang.Integer> VmPadding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFeedbackText(androidx.lifecycle.LiveData<java.lang.String> VmFeedbackText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * This bit is also set right after the inverse listener writes typed text, which sends that
     * text back to edtToken.
     */
    private boolean onChangeVmToken(androidx.lifecycle.MutableLiveData<java.lang.String> VmToken, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 controls both rereading isTokenValid and updating btnOkay's enabled state.
     */
    private boolean onChangeVmIsTokenValid(androidx.lifecycle.LiveData<java.lang.Boolean> VmIsTokenValid, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the dirty set in one locked step. A change that arrives while the views
        // are being updated sets a fresh bit and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmTokenValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmIsFormVisible = null;
        java.lang.Boolean VmIsFormVisibleGetValue = null;
        android.graphics.Typeface vmTokenFontValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmIsTokenValid = null;
        java.lang.Boolean VmIsTokenValidGetValue = null;
        java.lang.Boolean vmTokenOnFocusGetValue = null;
        androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState> vmLoadingState = null;
        com.privalix.modules.common.view.loading.LoadingState VmGetLoadingStateValue = null;
        androidx.lifecycle.LiveData<java.lang.String> vmFeedbackText = null;
        java.lang.String VmFeedbackTextValue = null;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> vmBackground = null;
        android.graphics.drawable.Drawable VmBackgroundValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmTokenOnFocus = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmToken = null;
        boolean booleanBoxVmTokenOnFocusValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmFeedbackTextVisible = null;
        java.lang.Boolean VmFeedbackTextVisibleGetValue = null;
        boolean vmTokenOnFocusValueInvVmTokenJavaLangBooleanFalse = false;
        android.graphics.drawable.Drawable edt2faTokenAndroidBackgroundBgEditTextBooleanBoxVmTokenOnFocusValue = null;
        boolean VmIsFormVisibleGetValuePrimitive = false;
        androidx.lifecycle.LiveData<java.lang.Integer> vmPadding = null;
        java.lang.Integer vmPaddingValue = null;
        int VmPaddingGetValue = 0;
        // vm is read once for the whole pass. When it is null, every section below leaves its
        // value null, false or 0 and unregisters that slot's observer, so the views are reset
        // rather than left showing stale data.
        air.com.gan.orc.real.ui.fragment.twofactorauth.OceansTwoFactorAuthenticationVM vm = mVm;
        androidx.lifecycle.MutableLiveData<android.graphics.Typeface> vmTokenFont = null;
        boolean VmFeedbackTextVisibleGetValuePrimitive = false;
        boolean VmIsTokenValidGetValuePrimitive = false;

        // 0xfff covers the ten field bits plus 0x400 and 0x800, and each mask below is one field
        // bit plus 0xc00. For example, if only padding changed, dirtyFlags is 0x40. Then 0x40 &
        // 0xc40 is non-zero, so padding is reread, while 0x40 & 0xc01 is 0, so the focus section
        // is skipped.
        if ((dirtyFlags & 0xfffL) != 0) {


            if ((dirtyFlags & 0xc01L) != 0) {

                if (vm != null) {
                    // read vm.tokenOnFocus
                    vmTokenOnFocus = vm.getTokenOnFocus();
                }
                // Points slot 0 at the current LiveData and drops any observer on an earlier
                // instance. A null argument only unregisters.
                updateLiveDataRegistration(0, vmTokenOnFocus);


                if (vmTokenOnFocus != null) {
                    // read vm.tokenOnFocus.getValue()
                    vmTokenOnFocusGetValue = vmTokenOnFocus.getValue();
                }


                // read safeUnbox(vm.tokenOnFocus.getValue())
                booleanBoxVmTokenOnFocusValue = androidx.databinding.ViewDataBinding.safeUnbox(vmTokenOnFocusGetValue);
                // safeUnbox turns a null focus value into false, which is treated the same as no
                // focus below.
                if(booleanBoxVmTokenOnFocusValue) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }


                // read (vm.tokenOnFocus.getValue()) ? (@drawable/bg_edit_text) : (null)
                edt2faTokenAndroidBackgroundBgEditTextBooleanBoxVmTokenOnFocusValue = booleanBoxVmTokenOnFocusValue ? AppCompatResources.getDrawable(this.edt2faToken.getContext(), R.drawable.bg_edit_text) : null;
                // read !(vm.tokenOnFocus.getValue())
                vmTokenOnFocusValueInvVmTokenJavaLangBooleanFalse = !booleanBoxVmTokenOnFocusValue;
                // read safeUnbox(!(vm.tokenOnFocus.getValue()))
                vmTokenOnFocusValueInvVmTokenJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(vmTokenOnFocusValueInvVmTokenJavaLangBooleanFalse);
            }

            if ((dirtyFlags & 0xc02L) != 0) {


                if (vm != null) {
                    // read vm.tokenFont
                    vmTokenFont = vm.getTokenFont();
                }
                // The font is observed in slot 1. A null vm or tokenFont leaves vmTokenFontValue
                // null for setTypeface.
                updateLiveDataRegistration(1, vmTokenFont);


                if ((dirtyFlags & 0xc02L) != 0) {
                        if (vmTokenFont != null) {
                            // read vm.tokenFont.getValue()
                            vmTokenFontValue = vmTokenFont.getValue();
                        }
                }
            }
            if ((dirtyFlags & 0xc04L) != 0) {



                if (vm != null) {
                    // read vm.background
                    vmBackground = vm.getBackground();
                }
                updateLiveDataRegistration(2, vmBackground);


                if ((dirtyFlags & 0xc04L) != 0) {
                        if (vmBackground != null) {
                            // read vm.background.getValue()
                            VmBackgroundValue = vmBackground.getValue();
                        }
                }
            }
            if ((dirtyFlags & 0xc08L) != 0) {




                if (vm != null) {
                    // read vm.loadingState
                    vmLoadingState = vm.getLoadingState();
                }
                // The loading state is passed on as it is, null included, to
                // LoadingViewBindingsKt.setState.
                updateLiveDataRegistration(3, vmLoadingState);


                if ((dirtyFlags & 0xc08L) != 0) {
                        if (vmLoadingState != null) {
                            // read vm.loadingState.getValue()
                            VmGetLoadingStateValue = vmLoadingState.getValue();
                        }
                }
            }
            if ((dirtyFlags & 0xc10L) != 0) {





                // isFormVisible is called like a method rather than a getter. A null value unboxes
                // to false.
                if (vm != null) {
                    // read vm.isFormVisible
                    vmIsFormVisible = vm.isFormVisible();
                }
                updateLiveDataRegistration(4, vmIsFormVisible);


                if ((dirtyFlags & 0xc10L) != 0) {
                        if (vmIsFormVisible != null) {
                            // read vm.isFormVisible.getValue()
                            VmIsFormVisibleGetValue = vmIsFormVisible.getValue();
                        }
                }


                // read safeUnbox(vm.isFormVisible.getValue())
                VmIsFormVisibleGetValuePrimitive = androidx.databinding.ViewDataBinding.safeUnbox(VmIsFormVisibleGetValue);
            }
            if ((dirtyFlags & 0xc20L) != 0) {



                if (vm != null) {
                    // read vm.feedbackTextVisible
                    vmFeedbackTextVisible = vm.getFeedbackTextVisible();
                }
                updateLiveDataRegistration(5, vmFeedbackTextVisible);


                if ((dirtyFlags & 0xc20L) != 0) {
                        if (vmFeedbackTextVisible != null) {
                            // read vm.feedbackTextVisible.getValue()
                            VmFeedbackTextVisibleGetValue = vmFeedbackTextVisible.getValue();
                        }
                }


                // read safeUnbox(vm.feedbackTextVisible.getValue())
                VmFeedbackTextVisibleGetValuePrimitive = androidx.databinding.ViewDataBinding.safeUnbox(VmFeedbackTextVisibleGetValue);
            }
            if ((dirtyFlags & 0xc40L) != 0) {




                // A null padding unboxes to 0, which is then applied to txtFeedback.
                if (vm != null) {
                    // read vm.padding
                    vmPadding = vm.getPadding();
                }
                updateLiveDataRegistration(6, vmPadding);


                if ((dirtyFlags & 0xc40L) != 0) {
                        if (vmPadding != null) {
                            // read vm.padding.getValue()
                            vmPaddingValue = vmPadding.getValue();
                        }
                }


                // read safeUnbox(vm.padding.getValue())
                VmPaddingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPaddingValue);
            }
            if ((dirtyFlags & 0xc80L) != 0) {





                if (vm != null) {
                    // read vm.feedbackText
                    vmFeedbackText = vm.getFeedbackText();
                }
                updateLiveDataRegistration(7, vmFeedbackText);


                if ((dirtyFlags & 0xc80L) != 0) {
                        if (vmFeedbackText != null) {
                            // read vm.feedbackText.getValue()
                            VmFeedbackTextValue = vmFeedbackText.getValue();
                        }
                }
            }
            // The token text is observed in slot 8. This section reruns after each write from the
            // inverse listener, so edtToken and vm.token hold the same text.
            if ((dirtyFlags & 0xd00L) != 0) {


                if (vm != null) {
                    // read vm.token
                    vmToken = vm.getToken();
                }
                updateLiveDataRegistration(8, vmToken);


                if ((dirtyFlags & 0xd00L) != 0) {
                        if (vmToken != null) {
                            // read vm.token.getValue()
                            vmTokenValue = vmToken.getValue();
                        }
                }
            }
            if ((dirtyFlags & 0xe00L) != 0) {



                // A null vm or null isTokenValid gives false, so btnOkay stays disabled until the
                // view model reports true.
                if (vm != null) {
                    // read vm.isTokenValid
                    vmIsTokenValid = vm.isTokenValid();
                }
                updateLiveDataRegistration(9, vmIsTokenValid);


                if ((dirtyFlags & 0xe00L) != 0) {
                        if (vmIsTokenValid != null) {
                            // read vm.isTokenValid.getValue()
                            VmIsTokenValidGetValue = vmIsTokenValid.getValue();
                        }
                }


                // read safeUnbox(vm.isTokenValid.getValue())
                VmIsTokenValidGetValuePrimitive = androidx.databinding.ViewDataBinding.safeUnbox(VmIsTokenValidGetValue);
            }
        }
        // batch finished
        if ((dirtyFlags & 0xe00L) != 0) {

            this.btnOkay.setEnabled(VmIsTokenValidGetValuePrimitive);
        }
        // Only the full-rebind bit installs the click listeners, the text watcher and the Normal
        // initial loading state, so this does not repeat on a vm swap. It needs no repeat, because
        // the callbacks read mVm at click time.
        if ((dirtyFlags & 0x800L) != 0) {

            this.btnOkay.setOnClickListener(mCallback5);
            // The only handler passed is the inverse listener, which links typed text to vm.token.
            // The null before, on and after hooks add no other handlers.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtToken, null, null, null, edtTokenandroidTextAttrChanged);
            this.imgButtonClose.setOnClickListener(mCallback3);
            com.privalix.androidnativermg.binding.LoadingViewBindingsKt.setInitialState(this.loadingView, com.privalix.modules.common.view.loading.InitialState.Normal);
            this.mboundView6.setOnClickListener(mCallback4);
            this.mboundView8.setOnClickListener(mCallback6);
        }
        // btnOkay, edt2faToken and mboundView6 receive the same visibility flag, so they always
        // get the same value.
        if ((dirtyFlags & 0xc10L) != 0) {

            com.privalix.androidnativermg.binding.BindingUtilsKt.setVisibility(this.btnOkay, VmIsFormVisibleGetValuePrimitive);
            com.privalix.androidnativermg.binding.BindingUtilsKt.setVisibility(this.edt2faToken, VmIsFormVisibleGetValuePrimitive);
            com.privalix.androidnativermg.binding.BindingUtilsKt.setVisibility(this.mboundView6, VmIsFormVisibleGetValuePrimitive);
        }
        // With focus true, edt2faToken gets bg_edit_text as its background and mboundView4 gets
        // false. With focus false or null, the background is null and mboundView4 gets true.
        if ((dirtyFlags & 0xc01L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.edt2faToken, edt2faTokenAndroidBackgroundBgEditTextBooleanBoxVmTokenOnFocusValue);
            com.privalix.androidnativermg.binding.BindingUtilsKt.setVisibility(this.mboundView4, vmTokenOnFocusValueInvVmTokenJavaLangBooleanFalse);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            // Applied when vm.token changes, including after the field's own inverse write, where
            // the matching text is left as it is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtToken, vmTokenValue);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            this.edtToken.setTypeface(vmTokenFontValue);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            // The third argument is null on every pass.
            com.privalix.androidnativermg.binding.LoadingViewBindingsKt.setState(this.loadingView, VmGetLoadingStateValue, null);
        }
        // txtFeedback takes its background, text, padding and visibility from four separate
        // fields. Each is applied only when its own bit, 0x400 or 0x800 is set.
        if ((dirtyFlags & 0xc04L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.txtFeedback, VmBackgroundValue);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtFeedback, VmFeedbackTextValue);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setPadding(this.txtFeedback, VmPaddingGetValue);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            com.privalix.androidnativermg.binding.BindingUtilsKt.setVisibility(this.txtFeedback, VmFeedbackTextVisibleGetValuePrimitive);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        air.com.gan.orc.real.ui.fragment.twofactorauth.OceansTwoFactorAuthenticationVM vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // mVm was copied once, so the null check and the call see the same object, and a click
        // with no vm bound does nothing. The source ids come from the constructor: 1 is the close
        // button, 2 is mboundView6, 3 is btnOkay and 4 is mboundView8.
        switch(sourceId) {
            case 1: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    // vm.onCloseClicked()
                    vm.onCloseClicked();
                }
                break;
            }
            // Ids 2 and 4 both lead to onResendToken, from two different views.
            case 2: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    // vm.onResendToken()
                    vm.onResendToken();
                }
                break;
            }
            // btnOkay reaches this case only while it is enabled, which follows isTokenValid.
            case 3: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    // vm.onTokenEntered()
                    vm.onTokenEntered();
                }
                break;
            }
            case 4: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    // vm.onResendToken()
                    vm.onResendToken();
                }
                break;
            }
        }
    }
}
