/*
 * Binds the security-questions layout to its view model in both directions. A bitmask of dirty
 * flags records which of the nine observed LiveData fields, the model itself, or everything needs
 * refreshing. Each change handler sets one bit and requests a rebind, and executeBindings then
 * reads only the flagged values and pushes them into the views. Two text-watcher listeners write
 * edits in the answer fields back into the model's answer LiveData. Two click callbacks route the
 * close and okay buttons to the model's methods. The constructor must finish with invalidateAll,
 * because the one-time wiring of listeners runs only when flag 0x400 is set.
 */
package com.privalix.androidnativermg.databinding;

import com.privalix.androidnativermg.BR;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.privalix.androidnativermg.R;

public class FragmentSecurityQuestionsBindingImpl extends FragmentSecurityQuestionsBinding implements com.privalix.androidnativermg.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout contains no included layouts that need their own bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps views that have an id but no binding expression to the array slots 11 to 13 that
     * mapBindings fills, so the constructor can still reach the logo and the two heading texts.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_security_questions_logo, 11);
        sViewsWithIds.put(R.id.tv_strong_authentication_title, 12);
        sViewsWithIds.put(R.id.tv_strong_authentication_description, 13);
    }
    /**
     * These views have no id, so they are held privately through slots 5 and 9; executeBindings
     * passes each the negated focus flag of its answer field.
     */
    @NonNull
    private final android.view.View mboundView5;
    @NonNull
    private final android.view.View mboundView9;
    /**
     * Created in the constructor with source id 2 and installed on btnOkay; mCallback1 uses id 1
     * for the close button, and _internalCallbackOnClick dispatches on these ids.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener edtSecurityAnswerOneandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs from the text watcher that executeBindings installs on edtSecurityAnswerOne. It
        // reads the field's current text and skips the write when either the model or its LiveData
        // is null, so typing before a model is set changes nothing.
        @Override
        public void onChange() {
            // Writes the edited text back into vm.getFirstAnswer()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtSecurityAnswerOne);
            air.com.gan.orc.real.ui.fragment.securityquestions.OceansQuestionsVM vm = mVm;
            androidx.lifecycle.MutableLiveData<java.lang.String> vmFirstAnswer = null;
            boolean vmJavaLangObjectNull = false;
            boolean vmFirstAnswerJavaLangObjectNull = false;

            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {

                vmFirstAnswer = vm.getFirstAnswer();

                vmFirstAnswerJavaLangObjectNull = (vmFirstAnswer) != (null);
                if (vmFirstAnswerJavaLangObjectNull) {

                    // setValue fires onChangeVmFirstAnswer (bit 0x10), which leads to setText on
                    // the same field; the adapter's setText returns early for identical text, so
                    // the round trip ends there.
                    vmFirstAnswer.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same round trip as the first listener, but for edtSecurityAnswerTwo and the model's second
     * answer, which is observed under bit 0x100.
     */
    private androidx.databinding.InverseBindingListener edtSecurityAnswerTwoandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back into vm.getSecondAnswer()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtSecurityAnswerTwo);
            androidx.lifecycle.MutableLiveData<java.lang.String> vmSecondAnswer = null;
            air.com.gan.orc.real.ui.fragment.securityquestions.OceansQuestionsVM vm = mVm;
            boolean vmJavaLangObjectNull = false;
            boolean vmSecondAnswerJavaLangObjectNull = false;

            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {

                vmSecondAnswer = vm.getSecondAnswer();

                vmSecondAnswerJavaLangObjectNull = (vmSecondAnswer) != (null);
                if (vmSecondAnswerJavaLangObjectNull) {

                    vmSecondAnswer.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * mapBindings walks the root and fills a 14-slot array with the tagged bound views and the
     * sViewsWithIds entries; the private constructor then picks the views out by slot.
     */
    public FragmentSecurityQuestionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    @SuppressWarnings({"unchecked", "this-escape"})
    private FragmentSecurityQuestionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the number of observed fields, matching local ids 0 to 8 in onFieldChange. The slot
        // numbers decide which view each field gets, so a change to the layout's tags has to keep
        // them in step.
        super(bindingComponent, root, 9
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[8]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.privalix.androidnativermg.view.loading.LoadingView) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            );
        // The layout tags that mapBindings used to find these views are cleared, so the views'
        // tags are free for other use.
        this.btnOkay.setTag(null);
        this.edtSecurityAnswerOne.setTag(null);
        this.edtSecurityAnswerTwo.setTag(null);
        this.ibSecurityQuestionsClose.setTag(null);
        this.layoutSecurityQuestionOne.setTag(null);
        this.layoutSecurityQuestionsTwo.setTag(null);
        this.loadingView.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView9 = (android.view.View) bindings[9];
        this.mboundView9.setTag(null);
        this.tvSecurityQuestionOne.setTag(null);
        this.tvSecurityQuestionsTwo.setTag(null);
        // Attaches this binding to the root view so it can later be found from that view.
        setRootTag(root);
        // listeners
        mCallback2 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 2);
        // Both callbacks are created before invalidateAll, so the first executeBindings pass finds
        // them ready to install.
        mCallback1 = new com.privalix.androidnativermg.generated.callback.OnClickListener(this, 1);
        // Schedules the first binding pass; without it no listener, text watcher or initial
        // loading state would ever be applied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits, including the all-ones value the
                // field starts with. Since every mask in executeBindings includes 0x400, every
                // value is re-read, and the one-time setup under 0x400 also runs.
                mDirtyFlags = 0x400L;
        }
        // Only schedules executeBindings; the views change when that pass runs, not during this
        // call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, so a pending full invalidation or a single field change both
            // report pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.vm is accepted; any other id returns false and leaves the binding unchanged, so
     * callers can tell the variable does not belong to this layout.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((air.com.gan.orc.real.ui.fragment.securityquestions.OceansQuestionsVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x200 is part of every field mask in executeBindings, so a new model, or null, causes
     * all nine LiveData fields to be re-read and re-registered. The one-time setup under 0x400
     * does not run again.
     */
    public void setVm(@Nullable air.com.gan.orc.real.ui.fragment.securityquestions.OceansQuestionsVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    /**
     * localFieldId is the id used with updateLiveDataRegistration in executeBindings, and each id
     * N sets bit 1<<N; for example, id 4 (first answer) sets 0x10. An id outside 0 to 8 returns
     * false, so no rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmFirstAnswerOnFocus((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmFirstQuestion((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmSecondAnswerFont((androidx.lifecycle.MutableLiveData<android.graphics.Typeface>) object, fieldId);
            case 3 :
                return onChangeVmGetLoadingState((androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState>) object, fieldId);
            case 4 :
                return onChangeVmFirstAnswer((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeVmSecondAnswerOnFocus((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeVmFirstAnswerFont((androidx.lifecycle.MutableLiveData<android.graphics.Typeface>) object, fieldId);
            case 7 :
                return onChangeVmSecondQuestion((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeVmSecondAnswer((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the bit and returns true, which lets the base class request a rebind;
     * any other fieldId returns false and is ignored. The other eight handlers follow the same
     * pattern with their own bits.
     */
    private boolean onChangeVmFirstAnswerOnFocus(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmFirstAnswerOnFocus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFirstQuestion(androidx.lifecycle.MutableLiveData<java.lang.String> VmFirstQuestion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSecondAnswerFont(androidx.lifecycle.MutableLiveData<android.graphics.Typeface> VmSecondAnswerFont, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * The loading state is observed under id 3 and bit 0x8; a new value reaches loadingView
     * through setState in executeBindings.
     */
    private boolean onChangeVmGetLoadingState(androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState> VmGetLoadingState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFirstAnswer(androidx.lifecycle.MutableLiveData<java.lang.String> VmFirstAnswer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSecondAnswerOnFocus(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmSecondAnswerOnFocus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFirstAnswerFont(androidx.lifecycle.MutableLiveData<android.graphics.Typeface> VmFirstAnswerFont, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSecondQuestion(androidx.lifecycle.MutableLiveData<java.lang.String> VmSecondQuestion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * The second answer is observed under id 8, whose bit 0x100 is the highest single-field bit.
     */
    private boolean onChangeVmSecondAnswer(androidx.lifecycle.MutableLiveData<java.lang.String> VmSecondAnswer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * The flags are copied and cleared under the lock before any view is touched, so a change that
     * arrives during this pass sets new bits and causes another pass instead of being lost. Every
     * field's mask is its own bit plus 0x200 for a new model and 0x400 for everything; for
     * example, the first answer uses 0x10 | 0x200 | 0x400 = 0x610.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmFirstQuestionGetValue = null;
        java.lang.Boolean vmFirstAnswerOnFocusGetValue = null;
        boolean vmSecondAnswerOnFocusSafeUnbox = false;
        android.graphics.Typeface vmSecondAnswerFontGetValue = null;
        android.graphics.drawable.Drawable layoutSecurityQuestionsTwoBackground = null;
        androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState> vmGetLoadingState = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmFirstAnswerOnFocus = null;
        com.privalix.modules.common.view.loading.LoadingState vmGetLoadingStateGetValue = null;
        boolean vmSecondAnswerOnFocusSafeUnboxNot = false;
        android.graphics.drawable.Drawable layoutSecurityQuestionOneBackground = null;
        java.lang.String vmSecondAnswerGetValue = null;
        java.lang.String vmFirstAnswerGetValue = null;
        android.graphics.Typeface vmFirstAnswerFontGetValue = null;
        boolean vmFirstAnswerOnFocusSafeUnbox = false;
        androidx.lifecycle.MutableLiveData<android.graphics.Typeface> vmSecondAnswerFont = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmSecondAnswerOnFocus = null;
        java.lang.Boolean vmSecondAnswerOnFocusGetValue = null;
        androidx.lifecycle.MutableLiveData<android.graphics.Typeface> vmFirstAnswerFont = null;
        boolean vmFirstAnswerOnFocusSafeUnboxNot = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmFirstAnswer = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmFirstQuestion = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmSecondQuestion = null;
        java.lang.String vmSecondQuestionGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmSecondAnswer = null;
        // The model is read once, so the whole pass works against one consistent instance even if
        // setVm runs concurrently.
        air.com.gan.orc.real.ui.fragment.securityquestions.OceansQuestionsVM vm = mVm;

        // 0x7ff covers bits 0 to 10, which are all the bits that trigger reads; bits 11 to 14 are
        // only set later on the local copy.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // safeUnbox turns a null or missing focus value into false. When the value is true,
            // the question-one container gets the bg_edit_text drawable and slot 5 receives false;
            // when it is false or missing, the background is null and slot 5 receives true.
            if ((dirtyFlags & 0x601L) != 0) {

                        if (vm != null) {
                            // read vm.getFirstAnswerOnFocus()
                            vmFirstAnswerOnFocus = vm.getFirstAnswerOnFocus();
                        }
                        // This runs even when the model or its LiveData is null, so a previous
                        // model's LiveData is unregistered and stops triggering rebinds. With a
                        // non-null value it starts observing under id 0.
                        updateLiveDataRegistration(0, vmFirstAnswerOnFocus);


                        if (vmFirstAnswerOnFocus != null) {
                            // read vm.getFirstAnswerOnFocus().getValue()
                            vmFirstAnswerOnFocusGetValue = vmFirstAnswerOnFocus.getValue();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.getFirstAnswerOnFocus().getValue())
                        vmFirstAnswerOnFocusSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(vmFirstAnswerOnFocusGetValue);
                    if((dirtyFlags & 0x601L) != 0) {
                        if(vmFirstAnswerOnFocusSafeUnbox) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }
                        // read !androidx.databinding.ViewDataBinding.safeUnbox(vm.getFirstAnswerOnFocus().getValue())
                        vmFirstAnswerOnFocusSafeUnboxNot = !vmFirstAnswerOnFocusSafeUnbox;
                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.getFirstAnswerOnFocus().getValue()) ? @drawable/bg_edit_text : null
                        layoutSecurityQuestionOneBackground = ((vmFirstAnswerOnFocusSafeUnbox) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(layoutSecurityQuestionOne.getContext(), R.drawable.bg_edit_text)) : (null));
            }
            // A missing model or LiveData leaves the text null, which is then passed to setText
            // for tvSecurityQuestionOne.
            if ((dirtyFlags & 0x602L) != 0) {

                        if (vm != null) {
                            // read vm.getFirstQuestion()
                            vmFirstQuestion = vm.getFirstQuestion();
                        }
                        updateLiveDataRegistration(1, vmFirstQuestion);


                        if (vmFirstQuestion != null) {
                            // read vm.getFirstQuestion().getValue()
                            vmFirstQuestionGetValue = vmFirstQuestion.getValue();
                        }
            }
            // The second answer's font is observed under id 2; a missing value gives a null
            // typeface for edtSecurityAnswerTwo.
            if ((dirtyFlags & 0x604L) != 0) {

                        if (vm != null) {
                            // read vm.getSecondAnswerFont()
                            vmSecondAnswerFont = vm.getSecondAnswerFont();
                        }
                        updateLiveDataRegistration(2, vmSecondAnswerFont);


                        if (vmSecondAnswerFont != null) {
                            // read vm.getSecondAnswerFont().getValue()
                            vmSecondAnswerFontGetValue = vmSecondAnswerFont.getValue();
                        }
            }
            // The loading state is read here but applied later, after the text fields are updated.
            if ((dirtyFlags & 0x608L) != 0) {

                        if (vm != null) {
                            // read vm.getLoadingState()
                            vmGetLoadingState = vm.getLoadingState();
                        }
                        updateLiveDataRegistration(3, vmGetLoadingState);


                        if (vmGetLoadingState != null) {
                            // read vm.getLoadingState().getValue()
                            vmGetLoadingStateGetValue = vmGetLoadingState.getValue();
                        }
            }
            // This is the value that the first inverse listener writes, so a write from typing
            // comes back through this block.
            if ((dirtyFlags & 0x610L) != 0) {

                        if (vm != null) {
                            // read vm.getFirstAnswer()
                            vmFirstAnswer = vm.getFirstAnswer();
                        }
                        updateLiveDataRegistration(4, vmFirstAnswer);


                        if (vmFirstAnswer != null) {
                            // read vm.getFirstAnswer().getValue()
                            vmFirstAnswerGetValue = vmFirstAnswer.getValue();
                        }
            }
            // Mirrors the first-focus block for the second question: bit 0x20 selects the
            // background of layoutSecurityQuestionsTwo, and slot 9 receives the negated value.
            if ((dirtyFlags & 0x620L) != 0) {

                        if (vm != null) {
                            // read vm.getSecondAnswerOnFocus()
                            vmSecondAnswerOnFocus = vm.getSecondAnswerOnFocus();
                        }
                        updateLiveDataRegistration(5, vmSecondAnswerOnFocus);


                        if (vmSecondAnswerOnFocus != null) {
                            // read vm.getSecondAnswerOnFocus().getValue()
                            vmSecondAnswerOnFocusGetValue = vmSecondAnswerOnFocus.getValue();
                        }

                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.getSecondAnswerOnFocus().getValue())
                        vmSecondAnswerOnFocusSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(vmSecondAnswerOnFocusGetValue);
                    if((dirtyFlags & 0x620L) != 0) {
                        if(vmSecondAnswerOnFocusSafeUnbox) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }

                        // read !androidx.databinding.ViewDataBinding.safeUnbox(vm.getSecondAnswerOnFocus().getValue())
                        vmSecondAnswerOnFocusSafeUnboxNot = !vmSecondAnswerOnFocusSafeUnbox;
                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.getSecondAnswerOnFocus().getValue()) ? @drawable/bg_edit_text : null
                        layoutSecurityQuestionsTwoBackground = ((vmSecondAnswerOnFocusSafeUnbox) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(layoutSecurityQuestionsTwo.getContext(), R.drawable.bg_edit_text)) : (null));
            }
            // The first answer's font is observed under id 6, so its bit is 0x40 and not 0x2, even
            // though it belongs to the first answer.
            if ((dirtyFlags & 0x640L) != 0) {

                        if (vm != null) {
                            // read vm.getFirstAnswerFont()
                            vmFirstAnswerFont = vm.getFirstAnswerFont();
                        }
                        updateLiveDataRegistration(6, vmFirstAnswerFont);


                        if (vmFirstAnswerFont != null) {
                            // read vm.getFirstAnswerFont().getValue()
                            vmFirstAnswerFontGetValue = vmFirstAnswerFont.getValue();
                        }
            }
            // The second question's text is observed under id 7 and ends up in
            // tvSecurityQuestionsTwo.
            if ((dirtyFlags & 0x680L) != 0) {

                        if (vm != null) {
                            // read vm.getSecondQuestion()
                            vmSecondQuestion = vm.getSecondQuestion();
                        }
                        updateLiveDataRegistration(7, vmSecondQuestion);


                        if (vmSecondQuestion != null) {
                            // read vm.getSecondQuestion().getValue()
                            vmSecondQuestionGetValue = vmSecondQuestion.getValue();
                        }
            }
            // This pairs with the second inverse listener, which writes into this same LiveData.
            if ((dirtyFlags & 0x700L) != 0) {

                        if (vm != null) {
                            // read vm.getSecondAnswer()
                            vmSecondAnswer = vm.getSecondAnswer();
                        }
                        updateLiveDataRegistration(8, vmSecondAnswer);


                        if (vmSecondAnswer != null) {
                            // read vm.getSecondAnswer().getValue()
                            vmSecondAnswerGetValue = vmSecondAnswer.getValue();
                        }
            }
        }
        // 0x400 is set only by invalidateAll, so these listeners and the initial loading state are
        // installed once per full invalidation and are not repeated when only the model or a field
        // changes.
        if ((dirtyFlags & 0x400L) != 0) {

            this.btnOkay.setOnClickListener(mCallback2);
            // Only the inverse listener is passed, so every text change calls
            // edtSecurityAnswerOneandroidTextAttrChanged and nothing else.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtSecurityAnswerOne, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtSecurityAnswerOneandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtSecurityAnswerTwo, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtSecurityAnswerTwoandroidTextAttrChanged);
            this.ibSecurityQuestionsClose.setOnClickListener(mCallback1);
            // loadingView starts in the Loading state; later values come from the model through
            // setState.
            com.privalix.androidnativermg.binding.LoadingViewBindingsKt.setInitialState(this.loadingView, com.privalix.modules.common.view.loading.InitialState.Loading);
        }
        // This pushes the model's first answer into the field. Typing that wrote the same text
        // produces no further change, because the adapter ignores identical text.
        if ((dirtyFlags & 0x610L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtSecurityAnswerOne, vmFirstAnswerGetValue);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            // When the model or its font LiveData is missing, a null typeface is passed.
            this.edtSecurityAnswerOne.setTypeface(vmFirstAnswerFontGetValue);
        }
        if ((dirtyFlags & 0x700L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtSecurityAnswerTwo, vmSecondAnswerGetValue);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            this.edtSecurityAnswerTwo.setTypeface(vmSecondAnswerFontGetValue);
        }
        // The background and the slot-5 visibility are both derived from the same focus value, so
        // they always change together.
        if ((dirtyFlags & 0x601L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.layoutSecurityQuestionOne, layoutSecurityQuestionOneBackground);
            com.privalix.androidnativermg.binding.BindingUtilsKt.setVisibility(this.mboundView5, vmFirstAnswerOnFocusSafeUnboxNot);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.layoutSecurityQuestionsTwo, layoutSecurityQuestionsTwoBackground);
            com.privalix.androidnativermg.binding.BindingUtilsKt.setVisibility(this.mboundView9, vmSecondAnswerOnFocusSafeUnboxNot);
        }
        // The null third argument is passed every time; the state value is null when no model or
        // loading LiveData exists.
        if ((dirtyFlags & 0x608L) != 0) {

            com.privalix.androidnativermg.binding.LoadingViewBindingsKt.setState(this.loadingView, vmGetLoadingStateGetValue, null);
        }
        // Bits 0x2 and 0x80 drive the two question texts, which are read-only labels with no
        // write-back.
        if ((dirtyFlags & 0x602L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSecurityQuestionOne, vmFirstQuestionGetValue);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSecurityQuestionsTwo, vmSecondQuestionGetValue);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The generated OnClickListener calls this method with the source id given at creation.
        // The model is read at click time, so clicks go to whichever model is current, and a click
        // while no model is set does nothing.
        air.com.gan.orc.real.ui.fragment.securityquestions.OceansQuestionsVM vm = mVm;
        boolean vmJavaLangObjectNull = false;

        switch(sourceId) {
            // Id 2 is mCallback2, which is installed on btnOkay and calls onQuestionsAnswered.
            case 2: {
                // okay button
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.onQuestionsAnswered();
                }
                break;
            }
            // Id 1 is mCallback1, which is installed on ibSecurityQuestionsClose and calls
            // onCloseClicked; any other id falls through without effect.
            case 1: {
                // close button
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.onCloseClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
    /* flag mapping
        flag 0 (0x1L): vm.firstAnswerOnFocus
        flag 1 (0x2L): vm.firstQuestion
        flag 2 (0x4L): vm.secondAnswerFont
        flag 3 (0x8L): vm.getLoadingState
        flag 4 (0x10L): vm.firstAnswer
        flag 5 (0x20L): vm.secondAnswerOnFocus
        flag 6 (0x40L): vm.firstAnswerFont
        flag 7 (0x80L): vm.secondQuestion
        flag 8 (0x100L): vm.secondAnswer
        flag 9 (0x200L): vm
        flag 10 (0x400L): null
        flag 11 (0x800L): vm.secondAnswerOnFocus.getValue() is false
        flag 12 (0x1000L): vm.secondAnswerOnFocus.getValue() is true
        flag 13 (0x2000L): vm.firstAnswerOnFocus.getValue() is false
        flag 14 (0x4000L): vm.firstAnswerOnFocus.getValue() is true
    */
}
