/*
 * Feeds RepositoriesModule.provideJobDetailsRepository through the Factory interface; the backend
 * comes from a Provider, so it is looked up at each get() call rather than at construction.
 */
package com.brinono.iguanapro.di.module;

import com.brinono.iguanapro.jobdetails.repository.JobDetailsRepository;
import com.brinono.iguanapro.service.TelmeTiaBackend;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoriesModule_ProvideJobDetailsRepositoryFactory implements Factory<JobDetailsRepository> {
  private final RepositoriesModule module;

  private final Provider<TelmeTiaBackend> telmeTiaBackendProvider;

  /**
   * Both references are final and must be non-null by the time get() runs, because get()
   * dereferences each of them.
   */
  public RepositoriesModule_ProvideJobDetailsRepositoryFactory(RepositoriesModule module, Provider<TelmeTiaBackend> telmeTiaBackendProvider) {  
    this.module = module;
    this.telmeTiaBackendProvider = telmeTiaBackendProvider;
  }

  @Override
  public JobDetailsRepository get() {  
    // The module builds the repository from the backend and TelmeTiaProSQLiteHelper.getInstance(),
    // so a new object comes back on each call; a null result throws with the message below.
    return Preconditions.checkNotNull(
        module.provideJobDetailsRepository(telmeTiaBackendProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<JobDetailsRepository> create(RepositoriesModule module, Provider<TelmeTiaBackend> telmeTiaBackendProvider) {  
    return new RepositoriesModule_ProvideJobDetailsRepositoryFactory(module, telmeTiaBackendProvider);
  }

  /**
   * Proxies {@link RepositoriesModule#provideJobDetailsRepository(TelmeTiaBackend)}.
   */
  public static JobDetailsRepository proxyProvideJobDetailsRepository(RepositoriesModule instance, TelmeTiaBackend telmeTiaBackend) {
    return instance.provideJobDetailsRepository(telmeTiaBackend);
  }
}
