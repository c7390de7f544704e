// Stand-in for DataBinderMapper of androidx.databinding:databinding-runtime (not served): builds the
// binding class of a layout for a view inflated from it.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    /** The binding for view, inflated from layoutId, or null when this mapper does not know the layout. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
