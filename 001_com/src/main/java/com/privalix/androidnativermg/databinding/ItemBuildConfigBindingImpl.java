/*
 * Binds one DebugModel row to two texts and a button without observing it. setVariable stores the
 * item and requests a rebind, and executeBindings reads the item once per pass and writes the
 * views directly.
 */
package com.privalix.androidnativermg.databinding;

import com.privalix.androidnativermg.BR;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.privalix.androidnativermg.model.debug.DebugModel;

/**
 * One row of the debug sheet (item_build_config): the item's name and value, and its button when
 * isButtonVisible, whose click calls item.onButtonClicked.
 */
public class ItemBuildConfigBindingImpl extends ViewDataBinding {

    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.Button mboundView3;
    @Nullable
    private DebugModel mItem;

    public ItemBuildConfigBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0, then the two texts and the button at 1 to 3, so no id table
        // is needed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }
    private ItemBuildConfigBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields: the item is not observed, so a change inside the same DebugModel shows
        // only after setVariable or invalidateAll.
        super(bindingComponent, root, 0);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView3 = (android.widget.Button) bindings[3];
        ((android.view.View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value leads to the same work, since executeBindings tests no single
                // bit.
                mDirtyFlags = 0x2L;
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
        if (BR.item == variableId) {
            this.mItem = (DebugModel) variable;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            super.requestRebind();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        DebugModel item = mItem;
        // The flags are cleared first, so with no item the pass ends and the views keep what they
        // showed before.
        if (item == null) {
            return;
        }
        this.mboundView1.setText(item.getName());
        this.mboundView2.setText(item.getValue());
        this.mboundView3.setText(item.getValue());
        // Text and button exclude each other: isButtonVisible true hides the text and shows the
        // button, and false does the reverse.
        this.mboundView2.setVisibility(item.isButtonVisible() ? View.GONE : View.VISIBLE);
        this.mboundView3.setVisibility(item.isButtonVisible() ? View.VISIBLE : View.GONE);
        // The lambda holds this pass's item, so a new item reaches the click only after the next
        // pass.
        this.mboundView3.setOnClickListener(view -> item.onButtonClicked());
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
