/*
 * Holds one value and pushes each non-null update to observers grouped by the simple class name of
 * the container that registered them. After observe, the container tracks this instance, and
 * dispose later drops that container's observers.
 */
package com.telmetia.android.core.updateable;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Updateable<DATA> {

    private DATA data;
    /**
     * Keyed by simple class name, so containers of one class share a list, and dispose from any of
     * them removes all of it.
     */
    private Map<String, List<UpdateableObserver<DATA>>> observers = new ArrayMap<>();

    public void observe(UpdateableContainer container, UpdateableObserver<DATA> observer) {
        List<UpdateableObserver<DATA>> list = observers.get(container.getClass().getSimpleName());
        if(list == null) {
            list = new ArrayList<>();
        }
        list.add(observer);
        observers.put(container.getClass().getSimpleName(), list);
        // The set(data) that follows re-sends the stored value to every observer, not only the new
        // one; a null value sends nothing.
        container.registerUpdateable(this);
        set(data);
    }

    public void set(DATA newData) {
        data = newData;
        emit(data);
    }

    /**
     * Sends without storing, so get() and later observe calls still see the previous value.
     */
    public void emitOnce(DATA newData) {
        emit(newData);
    }

    private void emit(DATA emitData){
        if(emitData != null && observers != null && !observers.isEmpty()) {
            for(List<UpdateableObserver<DATA>> list: observers.values()) {
                for (UpdateableObserver<DATA> updateableObserver : list) {
                    updateableObserver.onUpdate(emitData);
                }
            }
        }
    }
    
    public DATA get() {
        return data;
    }

    public void dispose(UpdateableContainer container) {
        observers.remove(container.getClass().getSimpleName());
    }

    public interface UpdateableObserver<DATA> {
        void onUpdate(DATA data);
    }
}
