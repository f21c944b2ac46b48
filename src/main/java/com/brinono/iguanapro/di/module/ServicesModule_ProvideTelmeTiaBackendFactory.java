/*
 * Supplies TelmeTiaBackend instances through the Factory interface by calling
 * ServicesModule.provideTelmeTiaBackend with a Context taken from the stored provider on each
 * get().
 */
package com.brinono.iguanapro.di.module;

import android.content.Context;

import com.brinono.iguanapro.service.TelmeTiaBackend;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServicesModule_ProvideTelmeTiaBackendFactory implements Factory<TelmeTiaBackend> {
  private final ServicesModule module;

  private final Provider<Context> contextProvider;

  public ServicesModule_ProvideTelmeTiaBackendFactory(ServicesModule module, Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TelmeTiaBackend get() {  
    // The module constructs a new backend on every call, so this class on its own does not make
    // the backend shared; a null result throws with the message below.
    return Preconditions.checkNotNull(
        module.provideTelmeTiaBackend(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TelmeTiaBackend> create(ServicesModule module, Provider<Context> contextProvider) {  
    return new ServicesModule_ProvideTelmeTiaBackendFactory(module, contextProvider);
  }

  /**
   * Proxies {@link ServicesModule#provideTelmeTiaBackend(Context)}.
   */
  public static TelmeTiaBackend proxyProvideTelmeTiaBackend(ServicesModule instance, Context context) {
    // Builds a backend from the given Context with no provider lookup and, unlike get(), no null
    // check.
    return instance.provideTelmeTiaBackend(context);
  }
}
