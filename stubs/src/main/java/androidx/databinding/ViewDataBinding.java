// Stand-in for ViewDataBinding of androidx.databinding:databinding-runtime (not served): the base of
// the committed *Binding/*BindingImpl classes. Finds the bound views by their tags, observes LiveData
// and observable lists in local field slots, and runs the bindings again on the main thread when one
// of them changes (deferred until the lifecycle owner is started).
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {

    private static final String LAYOUT_TAG_PREFIX = "layout/";
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final Map<View, ViewDataBinding> ROOT_BINDINGS = new WeakHashMap<>();

    private final View root;
    private final FieldListener[] fieldListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable rebind = () -> {
        synchronized (this) {
            rebindPending = false;
        }
        executePendingBindings();
    };
    private final LifecycleEventObserver onStart = (source, event) -> {
        if (event == Lifecycle.Event.ON_START) {
            executePendingBindings();
        }
    };
    private LifecycleOwner lifecycleOwner;
    private boolean rebindPending;
    private boolean executing;
    private boolean registering;

    /** Views that no layout tag marks are mapped through viewsWithIds; includes are not used here. */
    public static class IncludedLayouts {
    }

    /**
     * The library's constructor keeps the binding component for the binding's adapters; this stub
     * ignores that argument.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.fieldListeners = new FieldListener[localFieldCount];
    }

    public View getRoot() {
        return root;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** LiveData is observed only with an owner; a change of owner moves every LiveData observer. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (owner == lifecycleOwner) {
            return;
        }
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(onStart);
        }
        lifecycleOwner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(onStart);
        }
        for (FieldListener listener : fieldListeners) {
            if (listener instanceof LiveDataListener) {
                ((LiveDataListener) listener).observe();
            }
        }
    }

    public void executePendingBindings() {
        if (executing) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executing = true;
        try {
            executeBindings();
        } finally {
            executing = false;
        }
    }

    protected void requestRebind() {
        if (lifecycleOwner != null
                && !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        // The library posts the rebind as a Choreographer frame callback on recent platform
        // levels; this stub posts it straight to a main-thread Handler.
        mainHandler.post(rebind);
    }

    /**
     * The library stores the binding as a keyed tag on the view; this stub keeps it in a static
     * weak map instead and leaves the view's tags untouched.
     */
    protected void setRootTag(View view) {
        ROOT_BINDINGS.put(view, this);
    }

    static ViewDataBinding getBinding(View view) {
        return view == null ? null : ROOT_BINDINGS.get(view);
    }

    protected void updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
        if (registrationDone(localFieldId, liveData)) {
            return;
        }
        LiveDataListener listener = new LiveDataListener(localFieldId, liveData);
        fieldListeners[localFieldId] = listener;
        listener.observe();
    }

    protected void updateRegistration(int localFieldId, ObservableList<?> list) {
        if (registrationDone(localFieldId, list)) {
            return;
        }
        fieldListeners[localFieldId] = new ListListener(localFieldId, list);
    }

    /** True when the slot already watches target; otherwise the slot is emptied (target null stays so). */
    private boolean registrationDone(int localFieldId, Object target) {
        FieldListener old = fieldListeners[localFieldId];
        if (old != null && old.target == target) {
            return true;
        }
        if (old != null) {
            old.unregister();
            fieldListeners[localFieldId] = null;
        }
        return target == null;
    }

    private void handleFieldChange(int localFieldId, Object target, int fieldId) {
        // LiveData hands its current value to a new observer at once; that value was just read.
        if (registering) {
            return;
        }
        if (onFieldChange(localFieldId, target, fieldId)) {
            requestRebind();
        }
    }

    /**
     * The includes argument is ignored, so unlike the library no included layout gets its own
     * binding here.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapViews(root, bindings, viewsWithIds, true);
        return bindings;
    }

    /** The root carries "layout/<name>_0", bound views "binding_N"; other views count by id. */
    private static void mapViews(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String text = (String) tag;
            if (isRoot && text.startsWith(LAYOUT_TAG_PREFIX)) {
                index = Integer.parseInt(text.substring(text.lastIndexOf('_') + 1));
            } else if (text.startsWith(BINDING_TAG_PREFIX)) {
                index = Integer.parseInt(text.substring(BINDING_TAG_PREFIX.length()));
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapViews(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View root, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, root, layoutId);
    }

    public static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }

    public static int safeUnbox(Integer value) {
        return value == null ? 0 : value;
    }

    private abstract static class FieldListener {
        final Object target;

        FieldListener(Object target) {
            this.target = target;
        }

        abstract void unregister();
    }

    private final class LiveDataListener extends FieldListener implements Observer<Object> {
        private final int localFieldId;

        LiveDataListener(int localFieldId, LiveData<?> liveData) {
            super(liveData);
            this.localFieldId = localFieldId;
        }

        @SuppressWarnings("unchecked")
        void observe() {
            LiveData<Object> liveData = (LiveData<Object>) target;
            liveData.removeObserver(this);
            if (lifecycleOwner == null) {
                return;
            }
            registering = true;
            try {
                liveData.observe(lifecycleOwner, this);
            } finally {
                registering = false;
            }
        }

        @Override
        void unregister() {
            ((LiveData<?>) target).removeObserver(this);
        }

        @Override
        public void onChanged(Object value) {
            handleFieldChange(localFieldId, target, 0);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private final class ListListener extends FieldListener {
        private final ObservableList.OnListChangedCallback<ObservableList<?>> callback;

        // The library wraps such listeners in weak references to the binding; this callback holds
        // the binding strongly for as long as the list keeps it.
        ListListener(int localFieldId, ObservableList<?> list) {
            super(list);
            callback = new ObservableList.OnListChangedCallback<ObservableList<?>>() {
                @Override
                public void onChanged(ObservableList<?> sender) {
                    handleFieldChange(localFieldId, sender, 0);
                }

                @Override
                public void onItemRangeChanged(ObservableList<?> sender, int start, int count) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeInserted(ObservableList<?> sender, int start, int count) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeMoved(ObservableList<?> sender, int from, int to, int count) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeRemoved(ObservableList<?> sender, int start, int count) {
                    onChanged(sender);
                }
            };
            ((ObservableList) list).addOnListChangedCallback(callback);
        }

        @Override
        void unregister() {
            ((ObservableList) target).removeOnListChangedCallback(callback);
        }
    }
}
