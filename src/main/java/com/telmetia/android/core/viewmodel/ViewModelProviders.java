/*
 * Lazily created singleton Provider that keeps ViewModels per requesting Activity class.
 * of(activity) wraps the activity's class in a builder whose get, release and
 * getRegisteredViewModels forward to the singleton with that class as key.
 */
package com.telmetia.android.core.viewmodel;

import android.app.Activity;

import com.telmetia.android.core.base.Provider;

import java.util.Collection;

public class ViewModelProviders extends Provider<Class<? extends Activity>, ViewModel> {
    private static ViewModelProviders instance = null;

    private ViewModelProviders() {

    }

    /**
     * Passes a ViewModel being destroyed by the Provider on to its onCleared.
     */
    @Override
    protected void onProvidingDestroy(ViewModel object) {
        object.onCleared();
    }

    public static Provider getInstance() {
        if (instance == null) {
            instance = new ViewModelProviders();
        }
        return instance;
    }

    public static ViewModelProviderBuilder of(Activity activity) {
        return new ViewModelProviderBuilder(activity.getClass());
    }

    /**
     * The application context is set after the base class creates the instance and before
     * onCreate, so onCreate can already use it.
     */
    @Override
    protected ViewModel instantiateProviding(Class cls) throws java.lang.Exception {
        ViewModel model = super.instantiateProviding(cls);
        model.setContext(getAppContext());
        model.onCreate();
        return model;
    }

    public static class ViewModelProviderBuilder {
        Class<? extends Activity> requesterClassName;

        public ViewModelProviderBuilder(Class requesterClassName) {
            this.requesterClassName = requesterClassName;
        }

        public <E extends ViewModel> E get(Class<E> cls) {
            try {
                // Any exception from provide, including a failed instantiation, yields null, so
                // callers must check the result.
                return (E) ViewModelProviders.getInstance().provide(requesterClassName, cls);
            } catch (Exception e) {
                return null;
            }
        }

        public void release() {
            ViewModelProviders.getInstance().release(requesterClassName);
        }

        public Collection<ViewModel> getRegisteredViewModels() {
            return ViewModelProviders.getInstance().getProvidingCollection(requesterClassName);
        }
    }

}
