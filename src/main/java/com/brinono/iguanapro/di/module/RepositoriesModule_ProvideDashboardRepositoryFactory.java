/*
 * Bridges RepositoriesModule.provideDashboardRepository to a Factory: get() takes a
 * TelmeTiaBackend from the stored provider and hands it to the module, which pairs it with
 * TelmeTiaProSQLiteHelper.getInstance().
 */
package com.brinono.iguanapro.di.module;

import com.brinono.iguanapro.dashboard.repository.DashboardRepository;
import com.brinono.iguanapro.service.TelmeTiaBackend;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoriesModule_ProvideDashboardRepositoryFactory implements Factory<DashboardRepository> {
  private final RepositoriesModule module;

  private final Provider<TelmeTiaBackend> telmeTiaBackendProvider;

  public RepositoriesModule_ProvideDashboardRepositoryFactory(RepositoriesModule module, Provider<TelmeTiaBackend> telmeTiaBackendProvider) {  
    this.module = module;
    this.telmeTiaBackendProvider = telmeTiaBackendProvider;
  }

  @Override
  public DashboardRepository get() {  
    // No result is stored here, so each call yields a new DashboardRepository; a null would throw
    // with the message below instead of being returned.
    return Preconditions.checkNotNull(
        module.provideDashboardRepository(telmeTiaBackendProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DashboardRepository> create(RepositoriesModule module, Provider<TelmeTiaBackend> telmeTiaBackendProvider) {  
    return new RepositoriesModule_ProvideDashboardRepositoryFactory(module, telmeTiaBackendProvider);
  }

  /**
   * Proxies {@link RepositoriesModule#provideDashboardRepository(TelmeTiaBackend)}.
   */
  public static DashboardRepository proxyProvideDashboardRepository(RepositoriesModule instance, TelmeTiaBackend telmeTiaBackend) {
    // Bypasses both the provider and the null check, building the repository from the module and
    // backend it is given.
    return instance.provideDashboardRepository(telmeTiaBackend);
  }
}
