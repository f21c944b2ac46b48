/*
 * Fills the upcomingVisitRepository field of an UpcomingVisitViewModel from a javax.inject
 * provider. A null instance is rejected with NullPointerException, otherwise the provider is asked
 * once per injectMembers call.
 */
package com.brinono.iguanapro.dashboard.viewmodel;

import com.brinono.iguanapro.dashboard.repository.UpcomingVisitRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpcomingVisitViewModel_MembersInjector implements MembersInjector<UpcomingVisitViewModel> {
  private final Provider<UpcomingVisitRepository> upcomingVisitRepositoryProvider;

  public UpcomingVisitViewModel_MembersInjector(
      Provider<UpcomingVisitRepository> upcomingVisitRepositoryProvider) {
    this.upcomingVisitRepositoryProvider = upcomingVisitRepositoryProvider;
  }

  public static MembersInjector<UpcomingVisitViewModel> create(
      Provider<UpcomingVisitRepository> upcomingVisitRepositoryProvider) {
    return new UpcomingVisitViewModel_MembersInjector(upcomingVisitRepositoryProvider);
  }

  @Override
  public void injectMembers(UpcomingVisitViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on every injection, so each view model receives whatever the provider returns at
    // that moment.
    instance.upcomingVisitRepository = upcomingVisitRepositoryProvider.get();
  }
}
