/*
 * Fills the two repository fields of a DashboardViewModel from javax.inject providers. create and
 * the constructor build the same object, and every injectMembers call asks both providers again,
 * so whether view models share repository instances depends on those providers.
 */
package com.brinono.iguanapro.dashboard.viewmodel;

import com.brinono.iguanapro.dashboard.repository.DashboardRepository;
import com.brinono.iguanapro.jobdetails.repository.JobDetailsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashboardViewModel_MembersInjector implements MembersInjector<DashboardViewModel> {
  private final Provider<JobDetailsRepository> jobDetailsRepositoryProvider;
  private final Provider<DashboardRepository> dashboardRepositoryProvider;

  public DashboardViewModel_MembersInjector(
      Provider<JobDetailsRepository> jobDetailsRepositoryProvider,
      Provider<DashboardRepository> dashboardRepositoryProvider) {
    this.jobDetailsRepositoryProvider = jobDetailsRepositoryProvider;
    this.dashboardRepositoryProvider = dashboardRepositoryProvider;
  }

  public static MembersInjector<DashboardViewModel> create(
      Provider<JobDetailsRepository> jobDetailsRepositoryProvider,
      Provider<DashboardRepository> dashboardRepositoryProvider) {
    return new DashboardViewModel_MembersInjector(
        jobDetailsRepositoryProvider, dashboardRepositoryProvider);
  }

  @Override
  public void injectMembers(DashboardViewModel instance) {
    // A null instance fails at once with NullPointerException, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned directly, so both fields must be reachable from this package rather than private.
    instance.jobDetailsRepository = jobDetailsRepositoryProvider.get();
    instance.dashboardRepository = dashboardRepositoryProvider.get();
  }
}
