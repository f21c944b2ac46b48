package com.brinono.iguanapro.di.module;

import androidx.appcompat.app.AppCompatActivity;

import com.brinono.iguanapro.di.common.PerActivity;

import dagger.Provides;

@dagger.Module
public class ActivityModule {
    private AppCompatActivity activity;

    /**
     * Constructor for the ActivityModule
     * @param activity AppCompatActivity
     */
    public ActivityModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Provide the activity instance
     * @return AppCompatActivity
     */
    @PerActivity
    @Provides
    AppCompatActivity activity() {
        // Returns the instance passed to the constructor, never a new one.
        return activity;
    }
}
