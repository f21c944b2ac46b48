/*
 * Sets SegmentsViewModel's injected jobDetailsRepository field from a provider given at
 * construction.
 */
package com.brinono.iguanapro.checklist.viewmodel;

import com.brinono.iguanapro.jobdetails.repository.JobDetailsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SegmentsViewModel_MembersInjector implements MembersInjector<SegmentsViewModel> {
  private final Provider<JobDetailsRepository> jobDetailsRepositoryProvider;

  public SegmentsViewModel_MembersInjector(Provider<JobDetailsRepository> jobDetailsRepositoryProvider) {
    this.jobDetailsRepositoryProvider = jobDetailsRepositoryProvider;
  }

  public static MembersInjector<SegmentsViewModel> create(
      Provider<JobDetailsRepository> jobDetailsRepositoryProvider) {
    return new SegmentsViewModel_MembersInjector(jobDetailsRepositoryProvider);
  }

  /**
   * Each call asks the provider for a value, so whether instances are shared depends on the
   * provider. A null target throws NullPointerException.
   */
  @Override
  public void injectMembers(SegmentsViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.jobDetailsRepository = jobDetailsRepositoryProvider.get();
  }
}
