// Stand-in for ObservableArrayList of androidx.databinding:databinding-runtime (not served): an
// ArrayList that tells its list callbacks about items added, replaced or removed.
package androidx.databinding;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Unlike the library class, addAll, remove(Object) and removeRange are not overridden here, so
 * they change the list without telling any callback.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {

    private final ArrayList<OnListChangedCallback> callbacks = new ArrayList<>();

    @Override
    public void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        callbacks.remove(callback);
    }

    @Override
    public boolean add(T item) {
        super.add(item);
        tell(callback -> callback.onItemRangeInserted(this, size() - 1, 1));
        return true;
    }

    @Override
    public void add(int index, T item) {
        super.add(index, item);
        tell(callback -> callback.onItemRangeInserted(this, index, 1));
    }

    @Override
    public T set(int index, T item) {
        T old = super.set(index, item);
        tell(callback -> callback.onItemRangeChanged(this, index, 1));
        return old;
    }

    @Override
    public T remove(int index) {
        T old = super.remove(index);
        tell(callback -> callback.onItemRangeRemoved(this, index, 1));
        return old;
    }

    @Override
    public void clear() {
        int count = size();
        super.clear();
        if (count > 0) {
            tell(callback -> callback.onItemRangeRemoved(this, 0, count));
        }
    }

    private void tell(Consumer<OnListChangedCallback> event) {
        // a copy, so that a callback may remove itself
        new ArrayList<>(callbacks).forEach(event);
    }
}
