/*
 * Binds a web screen, made of a LoadingView and a WebView, to a BaseWebVM and an IWebFileHandler
 * through the Android data binding library. The view model's url and loadingState LiveData are
 * observed as local fields 0 and 1. Their changes and the two setters mark bits in mDirtyFlags,
 * and executeBindings pushes only the affected values into the views. The WebView is navigated to
 * the current url, and its chrome client is built from both the view model and the file handler.
 */
package com.privalix.androidnativermg.databinding;

import com.privalix.androidnativermg.BR;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentWebBindingImpl extends FragmentWebBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both views are found by binding tag in slots 0 and 1, so no id map is needed.
        sViewsWithIds = null;
    }

    /**
     * Bits: 0x1 url, 0x2 loadingState, 0x4 vm replaced, 0x8 file handler replaced, 0x10 full
     * rebind. Starting at -1L keeps every bit set until invalidateAll narrows the set to 0x10.
     */
    private long mDirtyFlags = -1L;

    public FragmentWebBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentWebBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields, ids 0 and 1.
        super(bindingComponent, root, 2
            , (com.privalix.androidnativermg.view.loading.LoadingView) bindings[0]
            , (android.webkit.WebView) bindings[1]
            );
        this.loadingView.setTag(null);
        this.webView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every mask in executeBindings, so a full rebind rereads everything.
                // It also applies the Loading initial state, which only this bit triggers.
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
        // Accepts vm and webFileHandler, and any other id returns false. A value of the wrong type
        // fails its cast.
        if (BR.vm == variableId) {
            setVm((com.privalix.modules.rmg.viewmodel.webview.BaseWebVM) variable);
        }
        else if (BR.webFileHandler == variableId) {
            setWebFileHandler((com.privalix.androidnativermg.utils.IWebFileHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.privalix.modules.rmg.viewmodel.webview.BaseWebVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    @Override
    public void setWebFileHandler(@Nullable com.privalix.androidnativermg.utils.IWebFileHandler WebFileHandler) {
        // A new handler sets only 0x8, which matches just the 0x1c section. The chrome client is
        // rebuilt with the current vm, while url, loading state and reload action are left alone.
        this.mWebFileHandler = WebFileHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.webFileHandler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is vm.url and field 1 is vm.loadingState, the same ids used with
        // updateLiveDataRegistration.
        switch (localFieldId) {
            case 0 :
                return onChangeVmUrl((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmGetLoadingState((androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmUrl(androidx.lifecycle.MutableLiveData<java.lang.String> VmUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmGetLoadingState(androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState> VmGetLoadingState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change made during the pass sets a fresh bit and
        // triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<com.privalix.modules.common.view.loading.LoadingState> vmLoadingState = null;
        com.privalix.modules.common.view.loading.LoadingState VmGetLoadingStateValue = null;
        java.lang.String vmUrlValue = null;
        com.privalix.modules.rmg.viewmodel.webview.BaseWebVM vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.String> VmUrl = null;
        kotlin.jvm.functions.Function1 vmOnReloadClicked = null;
        com.privalix.androidnativermg.utils.IWebFileHandler webFileHandler = mWebFileHandler;

        // Each mask joins a field bit with 0x4 and 0x10: 0x16 for loading state, 0x15 for url and
        // 0x14 for the reload action. For example, a url change alone gives 0x1, which matches
        // 0x15 and re-navigates but matches neither 0x16 nor 0x14.
        if ((dirtyFlags & 0x1fL) != 0) {



                if ((dirtyFlags & 0x16L) != 0) {
                    if (vm != null) {
                        // read vm.loadingState
                        vmLoadingState = vm.getLoadingState();
                    }
                    updateLiveDataRegistration(1, vmLoadingState);

                    // read vm.loadingState.getValue()
                    VmGetLoadingStateValue = vmLoadingState != null ? vmLoadingState.getValue() : null;
                }
            if ((dirtyFlags & 0x15L) != 0) {


                if (vm != null) {
                    // read vm.url
                    VmUrl = vm.getUrl();
                }
                updateLiveDataRegistration(0, VmUrl);


                if ((dirtyFlags & 0x15L) != 0) {
                        if (VmUrl != null) {
                            // read vm.url.getValue()
                            vmUrlValue = VmUrl.getValue();
                        }
                }
            }
            if ((dirtyFlags & 0x14L) != 0) {



                // onReloadClicked is read as a plain value, not LiveData, so it is not observed.
                // It is reread only when the vm is replaced or on a full rebind.
                if (vm != null) {
                    // read vm.onReloadClicked
                    vmOnReloadClicked = vm.getOnReloadClicked();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {

            com.privalix.androidnativermg.binding.LoadingViewBindingsKt.setInitialState(this.loadingView, com.privalix.modules.common.view.loading.InitialState.Loading);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            com.privalix.androidnativermg.binding.LoadingViewBindingsKt.setReloadClickAction(this.loadingView, vmOnReloadClicked);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            com.privalix.androidnativermg.binding.LoadingViewBindingsKt.setState(this.loadingView, VmGetLoadingStateValue, null);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // Runs on each url change, vm swap or full rebind. It receives null when vm or its url
            // is null.
            com.privalix.androidnativermg.binding.WebViewBindingsKt.navigate(this.webView, vmUrlValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // Uses both vm and the handler, so it reruns when either is replaced, and either may
            // be null here.
            com.privalix.androidnativermg.binding.WebChromeClientBindingsKt.setWebChromeClient(this.webView, vm, webFileHandler);
        }
    }
}
