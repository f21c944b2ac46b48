/*
 * Makes RepositoriesModule.provideMainActivityRepository available as a Factory: get() fetches a
 * TelmeTiaBackend from the stored provider, passes it as the only constructor argument of a new
 * MainActivityRepository, and returns that object after a null check.
 */
package com.brinono.iguanapro.di.module;

import com.brinono.iguanapro.dashboard.repository.MainActivityRepository;
import com.brinono.iguanapro.service.TelmeTiaBackend;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoriesModule_ProvideMainActivityRepositoryFactory implements Factory<MainActivityRepository> {
  private final RepositoriesModule module;

  private final Provider<TelmeTiaBackend> telmeTiaBackendProvider;

  public RepositoriesModule_ProvideMainActivityRepositoryFactory(RepositoriesModule module, Provider<TelmeTiaBackend> telmeTiaBackendProvider) {  
    this.module = module;
    this.telmeTiaBackendProvider = telmeTiaBackendProvider;
  }

  @Override
  public MainActivityRepository get() {  
    // Nothing is cached in this class, so two get() calls give two separate repositories; a null
    // from the module throws with the message below.
    return Preconditions.checkNotNull(
        module.provideMainActivityRepository(telmeTiaBackendProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainActivityRepository> create(RepositoriesModule module, Provider<TelmeTiaBackend> telmeTiaBackendProvider) {  
    return new RepositoriesModule_ProvideMainActivityRepositoryFactory(module, telmeTiaBackendProvider);
  }

  /**
   * Proxies {@link RepositoriesModule#provideMainActivityRepository(TelmeTiaBackend)}.
   */
  public static MainActivityRepository proxyProvideMainActivityRepository(RepositoriesModule instance, TelmeTiaBackend telmeTiaBackend) {
    // A static path for callers that already hold a module and a backend; it returns whatever the
    // module gives, including null.
    return instance.provideMainActivityRepository(telmeTiaBackend);
  }
}
