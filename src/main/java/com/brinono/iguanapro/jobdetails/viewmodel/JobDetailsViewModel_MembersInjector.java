/*
 * Fills the two repository fields of an already built JobDetailsViewModel from Dagger providers.
 * The providers are fixed at construction, and each injectMembers call asks each provider for a
 * new get(). Whether the view model shares repositories with other objects therefore depends on
 * how those providers are scoped.
 */
package com.brinono.iguanapro.jobdetails.viewmodel;

import com.brinono.iguanapro.dashboard.repository.DashboardRepository;
import com.brinono.iguanapro.jobdetails.repository.JobDetailsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JobDetailsViewModel_MembersInjector implements MembersInjector<JobDetailsViewModel> {
  private final Provider<JobDetailsRepository> jobDetailsRepositoryProvider;

  private final Provider<DashboardRepository> dashboardRepositoryProvider;

  public JobDetailsViewModel_MembersInjector(
      Provider<JobDetailsRepository> jobDetailsRepositoryProvider,
      Provider<DashboardRepository> dashboardRepositoryProvider) {
    this.jobDetailsRepositoryProvider = jobDetailsRepositoryProvider;
    this.dashboardRepositoryProvider = dashboardRepositoryProvider;
  }

  public static MembersInjector<JobDetailsViewModel> create(
      Provider<JobDetailsRepository> jobDetailsRepositoryProvider,
      Provider<DashboardRepository> dashboardRepositoryProvider) {
    return new JobDetailsViewModel_MembersInjector(jobDetailsRepositoryProvider, dashboardRepositoryProvider);
  }

  @Override
  public void injectMembers(JobDetailsViewModel instance) {
    // A null target fails at once with a NullPointerException, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly, so they must stay visible to this package.
    instance.jobDetailsRepository = jobDetailsRepositoryProvider.get();
    instance.dashboardRepository = dashboardRepositoryProvider.get();
  }
}
