package com.brinono.iguanapro.di.module;

import android.app.Application;
import android.content.Context;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ApplicationModule {
    private Context applicationContext;

    /**
     * Constructor for the ApplicationModule
     * @param application Application
     */
    public ApplicationModule(Application application) {
        // Stores the application-wide context, so singletons built from it do not hold onto any
        // single Activity.
        this.applicationContext = application.getApplicationContext();
    }

    /**
     * Provide the application context
     * @return Context
     */
    @Provides
    @Singleton
    Context provideApplicationContext() {
        return applicationContext;
    }
}
