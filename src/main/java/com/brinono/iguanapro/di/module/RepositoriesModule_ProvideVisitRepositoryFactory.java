/*
 * Connects RepositoriesModule.provideVisitRepository to the Factory interface by storing the
 * module and the TelmeTiaBackend provider given at construction.
 */
package com.brinono.iguanapro.di.module;

import com.brinono.iguanapro.fragment.repository.VisitRepository;
import com.brinono.iguanapro.service.TelmeTiaBackend;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoriesModule_ProvideVisitRepositoryFactory implements Factory<VisitRepository> {
  private final RepositoriesModule module;

  private final Provider<TelmeTiaBackend> telmeTiaBackendProvider;

  public RepositoriesModule_ProvideVisitRepositoryFactory(RepositoriesModule module, Provider<TelmeTiaBackend> telmeTiaBackendProvider) {  
    this.module = module;
    this.telmeTiaBackendProvider = telmeTiaBackendProvider;
  }

  @Override
  public VisitRepository get() {  
    // The steps are: pull a backend from the provider, let the module build a new VisitRepository
    // from it and TelmeTiaProSQLiteHelper.getInstance(), then reject null with the message below;
    // nothing is cached here.
    return Preconditions.checkNotNull(
        module.provideVisitRepository(telmeTiaBackendProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VisitRepository> create(RepositoriesModule module, Provider<TelmeTiaBackend> telmeTiaBackendProvider) {  
    return new RepositoriesModule_ProvideVisitRepositoryFactory(module, telmeTiaBackendProvider);
  }

  /**
   * Proxies {@link RepositoriesModule#provideVisitRepository(TelmeTiaBackend)}.
   */
  public static VisitRepository proxyProvideVisitRepository(RepositoriesModule instance, TelmeTiaBackend telmeTiaBackend) {
    // Performs the same construction without the provider or the null check, for a caller that
    // passes the backend itself.
    return instance.provideVisitRepository(telmeTiaBackend);
  }
}
