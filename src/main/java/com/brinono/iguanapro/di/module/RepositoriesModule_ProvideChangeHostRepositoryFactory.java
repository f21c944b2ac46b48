/*
 * Wraps RepositoriesModule.provideChangeHostRepository as a Factory, holding the module and a
 * TelmeTiaBackend provider that is consulted once per get() call.
 */
package com.brinono.iguanapro.di.module;

import com.brinono.iguanapro.service.TelmeTiaBackend;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoriesModule_ProvideChangeHostRepositoryFactory implements Factory<ChangeHostRepository> {
  private final RepositoriesModule module;

  private final Provider<TelmeTiaBackend> telmeTiaBackendProvider;

  public RepositoriesModule_ProvideChangeHostRepositoryFactory(RepositoriesModule module, Provider<TelmeTiaBackend> telmeTiaBackendProvider) {  
    this.module = module;
    this.telmeTiaBackendProvider = telmeTiaBackendProvider;
  }

  @Override
  public ChangeHostRepository get() {  
    // Inside get(), the backend is obtained first, then the module builds a fresh
    // ChangeHostRepository around it, then the result is checked; a null would throw rather than
    // reach the caller.
    return Preconditions.checkNotNull(
        module.provideChangeHostRepository(telmeTiaBackendProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChangeHostRepository> create(RepositoriesModule module, Provider<TelmeTiaBackend> telmeTiaBackendProvider) {  
    return new RepositoriesModule_ProvideChangeHostRepositoryFactory(module, telmeTiaBackendProvider);
  }

  /**
   * Proxies {@link RepositoriesModule#provideChangeHostRepository(TelmeTiaBackend)}.
   */
  public static ChangeHostRepository proxyProvideChangeHostRepository(RepositoriesModule instance, TelmeTiaBackend telmeTiaBackend) {
    // Performs the same construction as get(), but with no provider lookup and no null check.
    return instance.provideChangeHostRepository(telmeTiaBackend);
  }
}
