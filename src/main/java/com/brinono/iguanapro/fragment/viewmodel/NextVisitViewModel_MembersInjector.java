/*
 * Fills the two repository fields of an already-built NextVisitViewModel from Dagger providers.
 * create wraps both providers in an injector. Each injectMembers call then asks each provider for
 * a value and assigns it directly to the view model's fields, so those fields cannot be private.
 */
package com.brinono.iguanapro.fragment.viewmodel;

import com.brinono.iguanapro.dashboard.repository.DashboardRepository;
import com.brinono.iguanapro.fragment.repository.VisitRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NextVisitViewModel_MembersInjector implements MembersInjector<NextVisitViewModel> {
  private final Provider<VisitRepository> visitRepositoryProvider;

  private final Provider<DashboardRepository> dashboardRepositoryProvider;

  public NextVisitViewModel_MembersInjector(Provider<VisitRepository> visitRepositoryProvider,
      Provider<DashboardRepository> dashboardRepositoryProvider) {
    this.visitRepositoryProvider = visitRepositoryProvider;
    this.dashboardRepositoryProvider = dashboardRepositoryProvider;
  }

  public static MembersInjector<NextVisitViewModel> create(
      Provider<VisitRepository> visitRepositoryProvider,
      Provider<DashboardRepository> dashboardRepositoryProvider) {
    return new NextVisitViewModel_MembersInjector(visitRepositoryProvider, dashboardRepositoryProvider);
  }

  @Override
  public void injectMembers(NextVisitViewModel instance) {
    // A null target is rejected with an explicit message before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.visitRepository = visitRepositoryProvider.get();
    instance.dashboardRepository = dashboardRepositoryProvider.get();
  }
}
