/*
 * Supplies one binding, a PendingEventsManager built from the injected Context; the module holds
 * no state, so one ManagersModule instance can serve every request.
 */
package com.brinono.iguanapro.di.module;

import android.content.Context;

import com.brinono.iguanapro.managers.PendingEventsManager;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ManagersModule {

    /**
     * Provides a PendingEventsManager instance
     * @param context Context
     * @return PendingEventsManager
     */
    @Provides
    @Singleton
    PendingEventsManager providePendingEventsManager(Context context) {
        return new PendingEventsManager(context);
    }
}
