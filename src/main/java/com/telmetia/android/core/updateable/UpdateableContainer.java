/*
 * Lets an Updateable report itself to the container that observes it.
 */
package com.telmetia.android.core.updateable;

public interface UpdateableContainer {
    void registerUpdateable(Updateable updateable);
}
