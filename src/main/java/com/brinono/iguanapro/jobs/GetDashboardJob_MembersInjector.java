/*
 * Sets GetDashboardJob's dashboardRepository from a held Dagger provider. This happens either
 * through injectMembers on an instance or through the static injectDashboardRepository helper.
 */
package com.brinono.iguanapro.jobs;

import com.brinono.iguanapro.dashboard.repository.DashboardRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetDashboardJob_MembersInjector implements MembersInjector<GetDashboardJob> {
  private final Provider<DashboardRepository> dashboardRepositoryProvider;

  public GetDashboardJob_MembersInjector(Provider<DashboardRepository> dashboardRepositoryProvider) {
    this.dashboardRepositoryProvider = dashboardRepositoryProvider;
  }

  public static MembersInjector<GetDashboardJob> create(
      Provider<DashboardRepository> dashboardRepositoryProvider) {
    return new GetDashboardJob_MembersInjector(dashboardRepositoryProvider);
  }

  @Override
  public void injectMembers(GetDashboardJob instance) {
    // Only injectMembers checks for null. The static helper dereferences the instance directly and
    // throws a NullPointerException if it is null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a new get() from the provider, so injecting again may replace the repository
    // the job already holds.
    instance.dashboardRepository = dashboardRepositoryProvider.get();
  }

  public static void injectDashboardRepository(GetDashboardJob instance,
      Provider<DashboardRepository> dashboardRepositoryProvider) {
    instance.dashboardRepository = dashboardRepositoryProvider.get();
  }
}
