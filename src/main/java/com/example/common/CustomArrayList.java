/*
 * Overrides add(T), remove(int), remove(Object) and clear so that each one first changes the list
 * and then calls every registered listener, iterating over a copy of the listener list. Other
 * mutators of ArrayList are not overridden here.
 */
package com.example.common;

import java.util.ArrayList;
import java.util.List;

/**
 * An ArrayList that tells its listeners when an item is added or removed, or when it is cleared.
 */
public class CustomArrayList<T> extends ArrayList<T> {

    public interface OnDataChangeListener<T> {
        void onItemAdded(CustomArrayList<T> data, T item);

        void onItemRemoved(CustomArrayList<T> data, T item);

        void clearAll();
    }

    private final List<OnDataChangeListener<T>> listeners = new ArrayList<>();

    public void addOnDataChangeListener(OnDataChangeListener<T> listener) {
        // Null and duplicate listeners are dropped, so each listener hears a change at most once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnDataChangeListener(OnDataChangeListener<T> listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean add(T item) {
        // Listeners run after the item is stored, so they already see the new size.
        boolean added = super.add(item);
        // A copy, so a listener may remove itself while being told.
        for (OnDataChangeListener<T> listener : new ArrayList<>(listeners)) {
            listener.onItemAdded(this, item);
        }
        return added;
    }

    @Override
    public T remove(int index) {
        // A bad index throws here, before any listener is called.
        T item = super.remove(index);
        for (OnDataChangeListener<T> listener : new ArrayList<>(listeners)) {
            listener.onItemRemoved(this, item);
        }
        return item;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean remove(Object item) {
        boolean removed = super.remove(item);
        // Listeners hear only of a real removal, and receive the argument, not the stored equal
        // element.
        if (removed) {
            for (OnDataChangeListener<T> listener : new ArrayList<>(listeners)) {
                listener.onItemRemoved(this, (T) item);
            }
        }
        return removed;
    }

    @Override
    public void clear() {
        super.clear();
        // clearAll goes out even when the list was already empty.
        for (OnDataChangeListener<T> listener : new ArrayList<>(listeners)) {
            listener.clearAll();
        }
    }
}
