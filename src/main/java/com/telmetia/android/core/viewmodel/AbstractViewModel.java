/*
 * ViewModel base with no-op Bundle save and restore hooks for subclasses to override.
 */
package com.telmetia.android.core.viewmodel;

import android.os.Bundle;

public class AbstractViewModel extends ViewModel {

    public void onRestoreInstanceState(Bundle stateToRestore) { /* do nothing */ }

    public void onSaveInstanceState(Bundle outState) { /* do nothing */ }
}
