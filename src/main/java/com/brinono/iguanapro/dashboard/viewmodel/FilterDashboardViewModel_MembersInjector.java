/*
 * Fills the single dashboardRepository field of a FilterDashboardViewModel from a javax.inject
 * provider. The provider is asked again on each injectMembers call, and a null instance throws
 * NullPointerException before it is asked.
 */
package com.brinono.iguanapro.dashboard.viewmodel;

import com.brinono.iguanapro.dashboard.repository.DashboardRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilterDashboardViewModel_MembersInjector implements MembersInjector<FilterDashboardViewModel> {
  private final Provider<DashboardRepository> dashboardRepositoryProvider;

  public FilterDashboardViewModel_MembersInjector(
      Provider<DashboardRepository> dashboardRepositoryProvider) {
    this.dashboardRepositoryProvider = dashboardRepositoryProvider;
  }

  public static MembersInjector<FilterDashboardViewModel> create(
      Provider<DashboardRepository> dashboardRepositoryProvider) {
    return new FilterDashboardViewModel_MembersInjector(dashboardRepositoryProvider);
  }

  @Override
  public void injectMembers(FilterDashboardViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment needs the field to be reachable from this package, not private.
    instance.dashboardRepository = dashboardRepositoryProvider.get();
  }
}
