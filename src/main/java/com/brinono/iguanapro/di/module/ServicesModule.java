package com.brinono.iguanapro.di.module;

import android.content.Context;

import com.brinono.iguanapro.service.TelmeTiaBackend;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ServicesModule {

    /**
     * Provides a TelmeTiaBackend instance
     * @param context Context
     * @return TelmeTiaBackend
     */
    @Provides
    @Singleton
    TelmeTiaBackend provideTelmeTiaBackend(Context context) {
        // One TelmeTiaBackend per component, built from the Context binding that
        // ApplicationModule provides.
        return new TelmeTiaBackend(context);
    }
}
