/*
 * Turns ManagersModule.providePendingEventsManager into a Factory: it holds the module and a
 * Context provider, and each get() pulls a Context, asks the module for a manager and rejects a
 * null result.
 */
package com.brinono.iguanapro.di.module;

import android.content.Context;

import com.brinono.iguanapro.managers.PendingEventsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagersModule_ProvidePendingEventsManagerFactory implements Factory<PendingEventsManager> {
  private final ManagersModule module;

  private final Provider<Context> contextProvider;

  public ManagersModule_ProvidePendingEventsManagerFactory(ManagersModule module, Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PendingEventsManager get() {  
    // Each call builds a new PendingEventsManager, because the module method constructs one every
    // time; a null would throw with the message below.
    return Preconditions.checkNotNull(
        module.providePendingEventsManager(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PendingEventsManager> create(ManagersModule module, Provider<Context> contextProvider) {  
    return new ManagersModule_ProvidePendingEventsManagerFactory(module, contextProvider);
  }

  /**
   * Proxies {@link ManagersModule#providePendingEventsManager(Context)}.
   */
  public static PendingEventsManager proxyProvidePendingEventsManager(ManagersModule instance, Context context) {
    // Unlike get(), this applies no null check to the result.
    return instance.providePendingEventsManager(context);
  }
}
