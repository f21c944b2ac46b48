package com.telmetia.android.core.viewmodel;

import android.content.Context;

/**
 * Base of the view models handed out by ViewModelProviders. The context is the application
 * context, set before onCreate.
 */
public class ViewModel {

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Called once, right after the view model is created.
     */
    public void onCreate() { /* do nothing */ }

    /**
     * Called when the activity class that owns it releases its view models.
     */
    public void onCleared() { /* do nothing */ }
}
