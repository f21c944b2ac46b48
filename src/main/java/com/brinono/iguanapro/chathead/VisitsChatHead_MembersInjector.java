/*
 * Gives an existing VisitsChatHead its DashboardRepository. The constructor, or the equivalent
 * static create, stores a Provider, and injectMembers rejects a null instance and then assigns the
 * provider's result to the chat head's field.
 */
package com.brinono.iguanapro.chathead;

import com.brinono.iguanapro.dashboard.repository.DashboardRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VisitsChatHead_MembersInjector implements MembersInjector<VisitsChatHead> {
  private final Provider<DashboardRepository> dashboardRepositoryProvider;

  public VisitsChatHead_MembersInjector(
      Provider<DashboardRepository> dashboardRepositoryProvider) {
    this.dashboardRepositoryProvider = dashboardRepositoryProvider;
  }

  public static MembersInjector<VisitsChatHead> create(
      Provider<DashboardRepository> dashboardRepositoryProvider) {
    return new VisitsChatHead_MembersInjector(dashboardRepositoryProvider);
  }

  @Override
  public void injectMembers(VisitsChatHead instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call may receive a fresh or a shared repository, depending on how the provider is
    // scoped.
    instance.dashboardRepository = dashboardRepositoryProvider.get();
  }
}
