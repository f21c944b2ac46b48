/*
 * Completes a ForceArrivingChatHead with two repositories taken from Providers held by the
 * injector. The constructor and create take them in the same order, dashboard then visit, and
 * injectMembers assigns both fields directly on the given instance.
 */
package com.brinono.iguanapro.chathead;

import com.brinono.iguanapro.dashboard.repository.DashboardRepository;
import com.brinono.iguanapro.fragment.repository.VisitRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForceArrivingChatHead_MembersInjector implements MembersInjector<ForceArrivingChatHead> {
  private final Provider<DashboardRepository> dashboardRepositoryProvider;

  private final Provider<VisitRepository> visitRepositoryProvider;

  public ForceArrivingChatHead_MembersInjector(
      Provider<DashboardRepository> dashboardRepositoryProvider,
      Provider<VisitRepository> visitRepositoryProvider) {
    this.dashboardRepositoryProvider = dashboardRepositoryProvider;
    // Both providers are stored as given; a null provider only shows up when injectMembers calls
    // get() on it.
    this.visitRepositoryProvider = visitRepositoryProvider;
  }

  public static MembersInjector<ForceArrivingChatHead> create(
      Provider<DashboardRepository> dashboardRepositoryProvider,
      Provider<VisitRepository> visitRepositoryProvider) {
    return new ForceArrivingChatHead_MembersInjector(
        dashboardRepositoryProvider, visitRepositoryProvider);
  }

  @Override
  public void injectMembers(ForceArrivingChatHead instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The dashboard repository is fetched first; if its provider throws, visitRepository stays
    // unassigned.
    instance.dashboardRepository = dashboardRepositoryProvider.get();
    instance.visitRepository = visitRepositoryProvider.get();
  }
}
