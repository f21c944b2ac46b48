/*
 * Container that records the Updateables it observes and disposes them in one call.
 */
package com.telmetia.android.core.updateable;

import java.util.LinkedList;
import java.util.List;

public class UpdateableUiHelper implements UpdateableContainer {
    private List<Updateable> updateableList;

    /**
     * Must run before registerUpdateable or disposeAllUpdateables, since until then the list is
     * null.
     */
    public void init() {
        updateableList = new LinkedList<>();
    }

    @Override
    public void registerUpdateable(Updateable updateable) {
        updateableList.add(updateable);
    }
    
    public void disposeAllUpdateables(UpdateableContainer updateableContainer) {
        for(Updateable updateable: updateableList){
            updateable.dispose(updateableContainer);
        }
        updateableList.clear();
    }
}
