/*
 * Binds the login screen's views to a LoginVM. Values held in the view model's LiveData fields
 * flow into the text fields, switches, fonts, backgrounds, visibility and loading view. Text and
 * switch edits flow back through inverse listeners, and three clickable views call view-model
 * handlers. Pending work is tracked in the bitmask mDirtyFlags: each observed LiveData owns one
 * bit, and so do the vm variable and a full invalidation. setVm, onFieldChange and invalidateAll
 * set bits and request a rebind. executeBindings later takes and clears the mask, then refreshes
 * only the views whose masks overlap it; listeners are attached only on the full invalidation that
 * the constructor triggers.
 */
package com.privalix.androidnativermg.databinding;

import com.privalix.androidnativermg.BR;
import com.privalix.androidnativermg.R;

public class FragmentLoginBindingImpl extends FragmentLoginBinding implements com.privalix.androidnativermg.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts; it is passed to mapBindings together with
     * sViewsWithIds.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no bound expressions take fixed indices 14 to 21 of the 22-slot
        // array filled by mapBindings. These indices must match the casts in the private
        // constructor, where for example bindings[18] becomes the password TextInputLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_login_logo, 14);
        sViewsWithIds.put(R.id.txt_label_login, 15);
        sViewsWithIds.put(R.id.tv_username_title, 16);
        sViewsWithIds.put(R.id.tv_password_title, 17);
        sViewsWithIds.put(R.id.edt_password_layout, 18);
        sViewsWithIds.put(R.id.layout_remember_username, 19);
        sViewsWithIds.put(R.id.txt_registration, 20);
        sViewsWithIds.put(R.id.txt_call_phone, 21);
    }
    // views
    private final android.view.View mboundView3;
    /**
     * mboundView3 and mboundView6 are kept here because the base class has no field for them.
     * executeBindings sets their visibility from the negated username and password focus flags.
     */
    private final android.view.View mboundView6;
    // listeners
    private final android.view.View.OnClickListener mCallback15;
    /**
     * Each click listener carries a source id (mCallback13 is 1, mCallback14 is 2, mCallback15 is
     * 3) that _internalCallbackOnClick uses to pick the view-model handler. They are created once
     * in the constructor and attached only during a full bind.
     */
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback14;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener edtPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reverse direction for the password field: the text watcher installed in executeBindings
        // calls onChange, which copies the field's current text into vm.password. Nothing is
        // written while mVm or its password LiveData is null, so typing before a view model is set
        // is not stored.
        @Override
        public void onChange() {
            // Inverse of vm.password.getValue()
            //         is vm.password.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtPassword);
            // localize variables for thread safety
            // vm
            air.com.gan.orc.real.ui.fragment.login.LoginVM vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.password
            androidx.lifecycle.MutableLiveData<java.lang.String> vmPassword = null;
            // vm.password != null
            boolean vmPasswordJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmPassword = vm.getPassword();

                vmPasswordJavaLangObjectNull = (vmPassword) != (null);
                if (vmPasswordJavaLangObjectNull) {




                    // Setting the value makes the observer in slot 7 mark bit 0x80, which
                    // schedules a rebind that writes the same text back.
                    // TextViewBindingAdapter.setText leaves unchanged text alone, so the round
                    // trip stops there.
                    vmPassword.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener edtUsernameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same two-way pattern for the username field, whose value lives in vm.alias rather than a
        // field named after the view.
        @Override
        public void onChange() {
            // Inverse of vm.alias.getValue()
            //         is vm.alias.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtUsername);
            // localize variables for thread safety
            // vm
            air.com.gan.orc.real.ui.fragment.login.LoginVM vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.alias
            androidx.lifecycle.MutableLiveData<java.lang.String> vmAlias = null;
            // vm.alias != null
            boolean vmAliasJavaLangObjectNull = false;


            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmAlias = vm.getAlias();

                vmAliasJavaLangObjectNull = (vmAlias) != (null);
                if (vmAliasJavaLangObjectNull) {




                    // Writing alias marks bit 0x20 through slot 5, so edtUsername is refreshed on
                    // the next pass.
                    vmAlias.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener switchBiometricAuthenticationandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reverse direction for the biometric switch: its checked state is pushed into
        // vm.shouldAuthenticateBiometric whenever CompoundButtonBindingAdapter reports a change.
        @Override
        public void onChange() {
            // Inverse of vm.shouldAuthenticateBiometric.getValue()
            //         is vm.shouldAuthenticateBiometric.setValue((boolean) callbackArg_0)
            boolean callbackArg_0 = switchBiometricAuthentication.isChecked();
            // localize variables for thread safety
            // vm
            air.com.gan.orc.real.ui.fragment.login.LoginVM vm = mVm;
            // vm.shouldAuthenticateBiometric
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShouldAuthenticateBiometric = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.shouldAuthenticateBiometric != null
            boolean vmShouldAuthenticateBiometricJavaLangObjectNull = false;


            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmShouldAuthenticateBiometric = vm.getShouldAuthenticateBiometric();

                vmShouldAuthenticateBiometricJavaLangObjectNull = (vmShouldAuthenticateBiometric) != (null);
                if (vmShouldAuthenticateBiometricJavaLangObjectNull) {




                    // The primitive boolean is boxed by setValue; the resulting change marks bit
                    // 0x1, and setChecked in the next pass only acts if the state differs.
                    vmShouldAuthenticateBiometric.setValue(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener switchRememberUsernameandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reverse direction for the remember-username switch, writing into vm.shouldRememberAlias
        // with the same null guards as the other inverse listeners.
        @Override
        public void onChange() {
            // Inverse of vm.shouldRememberAlias.getValue()
            //         is vm.shouldRememberAlias.setValue((boolean) callbackArg_0)
            boolean callbackArg_0 = switchRememberUsername.isChecked();
            // localize variables for thread safety
            // vm.shouldRememberAlias
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShouldRememberAlias = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm
            air.com.gan.orc.real.ui.fragment.login.LoginVM vm = mVm;
            // vm.shouldRememberAlias != null
            boolean vmShouldRememberAliasJavaLangObjectNull = false;


            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmShouldRememberAlias = vm.getShouldRememberAlias();

                vmShouldRememberAliasJavaLangObjectNull = (vmShouldRememberAlias) != (null);
                if (vmShouldRememberAliasJavaLangObjectNull) {




                    // The change marks bit 0x2 through slot 1, which feeds switchRememberUsername
                    // back on the following rebind.
                    vmShouldRememberAlias.setValue(((boolean) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * mapBindings walks the root view and places the 22 views it finds into an array. Tagged views
     * go to their tag index, and id-only views go to the index given in sViewsWithIds.
     */
    public FragmentLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The count 10 is the number of LiveData observer slots, 0 to 9, later used by
        // updateLiveDataRegistration and onFieldChange. The view arguments must follow the base
        // class constructor's parameter order.
        super(bindingComponent, root, 10
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (android.widget.EditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[18]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.privalix.androidnativermg.view.loading.LoadingView) bindings[0]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (androidx.appcompat.widget.SwitchCompat) bindings[8]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[20]
            );
        // Each view located by its binding tag has that tag cleared once it is captured. The
        // id-only views at indices 14 to 21 are left as they are.
        this.btnLogin.setTag(null);
        this.edtPassword.setTag(null);
        this.edtUsername.setTag(null);
        this.layoutBiometricAuthenticatione.setTag(null);
        this.layoutPassword.setTag(null);
        this.layoutUsername.setTag(null);
        this.loadingView.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.switchBiometricAuthentication.setTag(null);
        this.switchRememberUsername.setTag(null);
        this.txtAppVersion.setTag(null);
        this.txtCreateAccount.setTag(null);
        this.txtForgotPassword.setTag(null);
        // Links the root view to this binding so the binding can be looked up again from that
        // view.
        setRootTag(root);
        // listeners
        mCallback15 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 3);
        // Source ids must agree with the cases in _internalCallbackOnClick: 1 is forgot password,
        // 2 is login, 3 is create account.
        mCallback13 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 1);
        mCallback14 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 2);
        // Sets bit 0x800 so the first executeBindings installs every listener and reads every
        // value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough because every mask tested in executeBindings
                // (0xfff, 0xc01 to 0xc80, 0xc00, 0xd00, 0xe00, 0x800) contains 0x800. This also
                // replaces the initial value of -1L.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, whether from a LiveData change, a new vm or a full invalidation.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only the vm variable is accepted; any other id returns false and changes nothing.
        if (BR.vm == variableId) {
            setVm((air.com.gan.orc.real.ui.fragment.login.LoginVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(air.com.gan.orc.real.ui.fragment.login.LoginVM Vm) {
        // The field is assigned before the flag so that the next executeBindings reads the new
        // view model. Bit 0x400 is part of every value mask, so all values are re-read and each
        // LiveData observer is moved to the new vm's fields.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration, and slot n maps to dirty
        // bit 1 << n; for example, slot 4 is the loading state and bit 0x10. Unknown slots return
        // false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeVmShouldAuthenticateBiometric((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmShouldRememberAlias((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmUsernameFont((androidx.lifecycle.MutableLiveData<android.graphics.Typeface>) object, fieldId);
            case 3 :
                return onChangeVmIsBiometricFieldVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeVmGetLoadingState((androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState>) object, fieldId);
            case 5 :
                return onChangeVmAlias((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmPasswordFont((androidx.lifecycle.MutableLiveData<android.graphics.Typeface>) object, fieldId);
            case 7 :
                return onChangeVmPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeVmUsernameOnFocus((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeVmPasswordOnFocus((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmShouldAuthenticateBiometric(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShouldAuthenticateBiometric, int fieldId) {
        // Only fieldId 0 marks the bit and returns true, which signals that a rebind is needed.
        // Any other fieldId returns false and leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShouldRememberAlias(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShouldRememberAlias, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUsernameFont(androidx.lifecycle.MutableLiveData<android.graphics.Typeface> VmUsernameFont, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsBiometricFieldVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsBiometricFieldVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 routes loading-state changes to loadingView through the 0xc10 mask.
     */
    private boolean onChangeVmGetLoadingState(androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState> VmGetLoadingState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAlias(androidx.lifecycle.MutableLiveData<java.lang.String> VmAlias, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPasswordFont(androidx.lifecycle.MutableLiveData<android.graphics.Typeface> VmPasswordFont, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 is set both by outside changes to vm.password and by the password inverse listener
     * writing user input.
     */
    private boolean onChangeVmPassword(androidx.lifecycle.MutableLiveData<java.lang.String> VmPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 is tested through mask 0xd00, which drives both the username background and
     * mboundView3.
     */
    private boolean onChangeVmUsernameOnFocus(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmUsernameOnFocus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 is tested through mask 0xe00, which drives both the password background and
     * mboundView6.
     */
    private boolean onChangeVmPasswordOnFocus(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmPasswordOnFocus, int fieldId) {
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
        // The mask is copied and cleared under the lock. Changes that arrive while this pass runs
        // set fresh bits and lead to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mVm is read once into a local, so every read in this pass uses the same view model even
        // if setVm runs concurrently.
        air.com.gan.orc.real.ui.fragment.login.LoginVM vm = mVm;
        android.graphics.Typeface vmUsernameFontGetValue = null;
        android.graphics.drawable.Drawable vmUsernameOnFocusBackground = null;
        boolean notVmUsernameOnFocus = false;
        java.lang.String vmPasswordGetValue = null;
        android.graphics.drawable.Drawable vmPasswordOnFocusBackground = null;
        android.graphics.Typeface vmPasswordFontGetValue = null;
        java.lang.String vmAliasGetValue = null;
        boolean notVmPasswordOnFocus = false;
        boolean safeUnboxVmIsBiometricFieldVisibleGetValue = false;
        com.privalix.modules.common.view.loading.LoadingState vmLoadingStateGetValue = null;
        java.lang.String vmAppVersion = null;
        boolean safeUnboxVmShouldRememberAliasGetValue = false;
        boolean safeUnboxVmShouldAuthenticateBiometricGetValue = false;

        // Values are read only if one of bits 0 to 11 is set, and every mask used below falls
        // within 0xfff.
        if ((dirtyFlags & 0xfffL) != 0) {
            // Mask 0xc01 is full bind (0x800), new vm (0x400) and this field (0x1). If only the
            // password changed (0x80), 0x80 & 0xc01 is 0, so the switch is neither re-read nor
            // rewritten.
            if ((dirtyFlags & 0xc01L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShouldAuthenticateBiometric = null;
                if (vm != null) {
                    // read vm.shouldAuthenticateBiometric
                    vmShouldAuthenticateBiometric = vm.getShouldAuthenticateBiometric();
                }
                // Points observer slot 0 at the current LiveData. With no vm this passes null,
                // which drops the old observer so a replaced view model no longer triggers
                // rebinds.
                updateLiveDataRegistration(0, vmShouldAuthenticateBiometric);
                // read android.databinding.ViewDataBinding.safeUnbox(vm.shouldAuthenticateBiometric.getValue())
                safeUnboxVmShouldAuthenticateBiometricGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShouldAuthenticateBiometric != null ? vmShouldAuthenticateBiometric.getValue() : null);
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShouldRememberAlias = null;
                if (vm != null) {
                    // read vm.shouldRememberAlias
                    vmShouldRememberAlias = vm.getShouldRememberAlias();
                }
                updateLiveDataRegistration(1, vmShouldRememberAlias);
                // read android.databinding.ViewDataBinding.safeUnbox(vm.shouldRememberAlias.getValue())
                safeUnboxVmShouldRememberAliasGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShouldRememberAlias != null ? vmShouldRememberAlias.getValue() : null);
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                androidx.lifecycle.MutableLiveData<android.graphics.Typeface> vmUsernameFont = null;
                if (vm != null) {
                    // read vm.usernameFont
                    vmUsernameFont = vm.getUsernameFont();
                }
                updateLiveDataRegistration(2, vmUsernameFont);
                // If the font LiveData or its value is missing, the typeface stays null and
                // setTypeface(null) is applied below.
                if (vmUsernameFont != null) {
                    // read vm.usernameFont.getValue()
                    vmUsernameFontGetValue = vmUsernameFont.getValue();
                }
            }
            if ((dirtyFlags & 0xc08L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsBiometricFieldVisible = null;
                if (vm != null) {
                    // read vm.isBiometricFieldVisible
                    vmIsBiometricFieldVisible = vm.isBiometricFieldVisible();
                }
                updateLiveDataRegistration(3, vmIsBiometricFieldVisible);
                // read android.databinding.ViewDataBinding.safeUnbox(vm.isBiometricFieldVisible.getValue())
                safeUnboxVmIsBiometricFieldVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIsBiometricFieldVisible != null ? vmIsBiometricFieldVisible.getValue() : null);
            }
            // The loading state is observed like the other fields, but through a getLoadingState
            // method on the view model.
            if ((dirtyFlags & 0xc10L) != 0) {
                androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState> vmLoadingState = null;
                if (vm != null) {
                    // read vm.getLoadingState()
                    vmLoadingState = vm.getLoadingState();
                }
                updateLiveDataRegistration(4, vmLoadingState);
                if (vmLoadingState != null) {
                    // A null LiveData leaves vmLoadingStateGetValue null, and null is what
                    // setState receives.
                    vmLoadingStateGetValue = vmLoadingState.getValue();
                }
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> vmAlias = null;
                if (vm != null) {
                    // read vm.alias
                    vmAlias = vm.getAlias();
                }
                updateLiveDataRegistration(5, vmAlias);
                if (vmAlias != null) {
                    // read vm.alias.getValue()
                    vmAliasGetValue = vmAlias.getValue();
                }
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                androidx.lifecycle.MutableLiveData<android.graphics.Typeface> vmPasswordFont = null;
                if (vm != null) {
                    // read vm.passwordFont
                    vmPasswordFont = vm.getPasswordFont();
                }
                updateLiveDataRegistration(6, vmPasswordFont);
                if (vmPasswordFont != null) {
                    // read vm.passwordFont.getValue()
                    vmPasswordFontGetValue = vmPasswordFont.getValue();
                }
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> vmPassword = null;
                if (vm != null) {
                    // read vm.password
                    vmPassword = vm.getPassword();
                }
                updateLiveDataRegistration(7, vmPassword);
                if (vmPassword != null) {
                    // read vm.password.getValue()
                    vmPasswordGetValue = vmPassword.getValue();
                }
            }
            // appVersion is a plain getter with no observer slot. It is refreshed only when the vm
            // is replaced or everything is invalidated, so later changes to it do not reach
            // txtAppVersion on their own.
            if ((dirtyFlags & 0xc00L) != 0 && vm != null) {
                // read vm.appVersion
                vmAppVersion = vm.getAppVersion();
            }
            // Mask 0xd00 is full bind, new vm and username focus. With focus true, layoutUsername
            // gets the bg_edit_text drawable loaded from its own context and notVmUsernameOnFocus
            // is false. With focus false, the background becomes null and the negation is true.
            long usernameOnFocusFlags = dirtyFlags & 0xd00L;
            if (usernameOnFocusFlags != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmUsernameOnFocus = null;
                if (vm != null) {
                    // read vm.usernameOnFocus
                    vmUsernameOnFocus = vm.getUsernameOnFocus();
                }
                updateLiveDataRegistration(8, vmUsernameOnFocus);
                // read android.databinding.ViewDataBinding.safeUnbox(vm.usernameOnFocus.getValue())
                boolean safeUnboxVmUsernameOnFocusGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmUsernameOnFocus != null ? vmUsernameOnFocus.getValue() : null);
                if (usernameOnFocusFlags != 0) {
                    dirtyFlags |= safeUnboxVmUsernameOnFocusGetValue ? 0x2000L : 0x1000L;
                }
                // read vm.usernameOnFocus.getValue() ? R.drawable.bg_edit_text : null
                vmUsernameOnFocusBackground = safeUnboxVmUsernameOnFocusGetValue ? androidx.appcompat.content.res.AppCompatResources.getDrawable(layoutUsername.getContext(), R.drawable.bg_edit_text) : null;
                notVmUsernameOnFocus = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!safeUnboxVmUsernameOnFocusGetValue));
            }
            // Same rule for the password field with mask 0xe00 (full bind, new vm, password
            // focus), which feeds layoutPassword's background and mboundView6.
            long passwordOnFocusFlags = dirtyFlags & 0xe00L;
            if (passwordOnFocusFlags != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmPasswordOnFocus = null;
                if (vm != null) {
                    // read vm.passwordOnFocus
                    vmPasswordOnFocus = vm.getPasswordOnFocus();
                }
                updateLiveDataRegistration(9, vmPasswordOnFocus);
                // read android.databinding.ViewDataBinding.safeUnbox(vm.passwordOnFocus.getValue())
                boolean safeUnboxVmPasswordOnFocusGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPasswordOnFocus != null ? vmPasswordOnFocus.getValue() : null);
                if (passwordOnFocusFlags != 0) {
                    dirtyFlags |= safeUnboxVmPasswordOnFocusGetValue ? 0x8000L : 0x4000L;
                }
                // read vm.passwordOnFocus.getValue() ? R.drawable.bg_edit_text : null
                vmPasswordOnFocusBackground = safeUnboxVmPasswordOnFocusGetValue ? androidx.appcompat.content.res.AppCompatResources.getDrawable(layoutPassword.getContext(), R.drawable.bg_edit_text) : null;
                notVmPasswordOnFocus = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!safeUnboxVmPasswordOnFocusGetValue));
            }
        }
        // Runs only on a full invalidation, so replacing the vm does not reinstall listeners. This
        // works because the listeners read mVm at the moment they fire.
        if ((dirtyFlags & 0x800L) != 0) {
            this.btnLogin.setOnClickListener(mCallback14);
            // The watcher reports only through the inverse listener; the before, on and after text
            // callbacks are null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtUsername, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtUsernameandroidTextAttrChanged);
            // The loading view is put in its Normal initial state before setState applies the
            // current value later in this same pass.
            com.privalix.androidnativermg.binding.LoadingViewBindingsKt.setInitialState(this.loadingView, com.privalix.modules.common.view.loading.InitialState.Normal);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchBiometricAuthentication, (android.widget.CompoundButton.OnCheckedChangeListener)null, switchBiometricAuthenticationandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchRememberUsername, (android.widget.CompoundButton.OnCheckedChangeListener)null, switchRememberUsernameandroidCheckedAttrChanged);
            this.txtCreateAccount.setOnClickListener(mCallback15);
            this.txtForgotPassword.setOnClickListener(mCallback13);
        }
        // Each write is guarded by the same mask as its read above, so a view is only written in a
        // pass where its value was also read. For example, vmPasswordGetValue is filled only when
        // 0xc80 overlaps the mask.
        if ((dirtyFlags & 0xc80L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtPassword, vmPasswordGetValue);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            this.edtPassword.setTypeface(vmPasswordFontGetValue);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtUsername, vmAliasGetValue);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            this.edtUsername.setTypeface(vmUsernameFontGetValue);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            // A null visibility LiveData unboxes to false, and that false is what setVisibility
            // receives.
            com.privalix.androidnativermg.binding.BindingUtilsKt.setVisibility(this.layoutBiometricAuthenticatione, safeUnboxVmIsBiometricFieldVisibleGetValue);
        }
        // Background and mboundView6 visibility change together, one from the focus flag and the
        // other from its negation.
        if ((dirtyFlags & 0xe00L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.layoutPassword, vmPasswordOnFocusBackground);
            com.privalix.androidnativermg.binding.BindingUtilsKt.setVisibility(this.mboundView6, notVmPasswordOnFocus);
        }
        // Username counterpart: layoutUsername's background and mboundView3 visibility change
        // together under 0xd00.
        if ((dirtyFlags & 0xd00L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.layoutUsername, vmUsernameOnFocusBackground);
            com.privalix.androidnativermg.binding.BindingUtilsKt.setVisibility(this.mboundView3, notVmUsernameOnFocus);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            com.privalix.androidnativermg.binding.LoadingViewBindingsKt.setState(this.loadingView, vmLoadingStateGetValue, null);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            // setChecked from the binding adapter only changes the switch when its state differs,
            // so feedback from the inverse listener does not repeat.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchBiometricAuthentication, safeUnboxVmShouldAuthenticateBiometricGetValue);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchRememberUsername, safeUnboxVmShouldRememberAliasGetValue);
        }
        // Shows the version text read from the vm, or null when no vm is set.
        if ((dirtyFlags & 0xc00L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtAppVersion, vmAppVersion);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to the OnClickListener in the constructor. Each case reads mVm
        // at click time, so clicks after setVm reach the new view model and clicks with no vm do
        // nothing.
        switch(sourceId) {
            // txtForgotPassword, through mCallback13.
            case 1: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                air.com.gan.orc.real.ui.fragment.login.LoginVM vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    vm.onForgotPasswordClicked();
                }
                break;
            }
            // btnLogin, through mCallback14.
            case 2: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                air.com.gan.orc.real.ui.fragment.login.LoginVM vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    vm.onLoginButtonClicked();
                }
                break;
            }
            // txtCreateAccount, through mCallback15.
            case 3: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                air.com.gan.orc.real.ui.fragment.login.LoginVM vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    vm.onCreateAccountClicked();
                }
                break;
            }
        }
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): vm.shouldAuthenticateBiometric.getValue()
        flag 1 (0x2L): vm.shouldRememberAlias.getValue()
        flag 2 (0x4L): vm.usernameFont.getValue()
        flag 3 (0x8L): vm.isBiometricFieldVisible.getValue()
        flag 4 (0x10L): vm.getLoadingState()
        flag 5 (0x20L): vm.alias.getValue()
        flag 6 (0x40L): vm.passwordFont.getValue()
        flag 7 (0x80L): vm.password.getValue()
        flag 8 (0x100L): vm.usernameOnFocus.getValue()
        flag 9 (0x200L): vm.passwordOnFocus.getValue()
        flag 10 (0x400L): vm
        flag 11 (0x800L): null
    flag mapping end*/
}
