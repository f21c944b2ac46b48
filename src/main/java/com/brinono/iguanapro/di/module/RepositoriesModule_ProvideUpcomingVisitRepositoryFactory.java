/*
 * Wraps RepositoriesModule.provideUpcomingVisitRepository as a Factory; it holds only the module,
 * because that provider method takes no parameters and gathers its own inputs.
 */
package com.brinono.iguanapro.di.module;

import com.brinono.iguanapro.dashboard.repository.UpcomingVisitRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoriesModule_ProvideUpcomingVisitRepositoryFactory implements Factory<UpcomingVisitRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideUpcomingVisitRepositoryFactory(RepositoriesModule module) {  
    this.module = module;
  }

  @Override
  public UpcomingVisitRepository get() {  
    // Because the inputs are read inside the module method, they are read at the moment get()
    // runs, and each call constructs a new repository; a null result throws with the message
    // below.
    return Preconditions.checkNotNull(
        module.provideUpcomingVisitRepository(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UpcomingVisitRepository> create(RepositoriesModule module) {  
    return new RepositoriesModule_ProvideUpcomingVisitRepositoryFactory(module);
  }

  /**
   * Proxies {@link RepositoriesModule#provideUpcomingVisitRepository()}.
   */
  public static UpcomingVisitRepository proxyProvideUpcomingVisitRepository(RepositoriesModule instance) {
    return instance.provideUpcomingVisitRepository();
  }
}
