/*
 * Adapts RepositoriesModule.provideBillingRepository to a Factory: it keeps the module and a
 * TelmeTiaBackend provider, and get() fetches a backend, passes it to the module and checks the
 * result.
 */
package com.brinono.iguanapro.di.module;

import com.brinono.iguanapro.billing.repository.BillingRepository;
import com.brinono.iguanapro.service.TelmeTiaBackend;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoriesModule_ProvideBillingRepositoryFactory implements Factory<BillingRepository> {
  private final RepositoriesModule module;

  private final Provider<TelmeTiaBackend> telmeTiaBackendProvider;

  public RepositoriesModule_ProvideBillingRepositoryFactory(RepositoriesModule module, Provider<TelmeTiaBackend> telmeTiaBackendProvider) {  
    this.module = module;
    this.telmeTiaBackendProvider = telmeTiaBackendProvider;
  }

  @Override
  public BillingRepository get() {  
    // The backend is fetched again on every call, and the module returns a new BillingRepository
    // each time, so this class caches nothing itself; a null result throws with the message below.
    return Preconditions.checkNotNull(
        module.provideBillingRepository(telmeTiaBackendProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BillingRepository> create(RepositoriesModule module, Provider<TelmeTiaBackend> telmeTiaBackendProvider) {  
    return new RepositoriesModule_ProvideBillingRepositoryFactory(module, telmeTiaBackendProvider);
  }

  /**
   * Proxies {@link RepositoriesModule#provideBillingRepository(TelmeTiaBackend)}.
   */
  public static BillingRepository proxyProvideBillingRepository(RepositoriesModule instance, TelmeTiaBackend telmeTiaBackend) {
    // Calls the module directly with a backend the caller supplies, skipping the null check that
    // get() applies.
    return instance.provideBillingRepository(telmeTiaBackend);
  }
}
