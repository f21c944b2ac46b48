/*
 * Fills the service's package-visible dashboardRepository field by direct assignment, fetching a
 * value from the provider on every call; injectMembers does this for a given instance, and the
 * static helper does the same without an injector instance.
 */
package com.brinono.iguanapro.fcm;

import com.brinono.iguanapro.dashboard.repository.DashboardRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A {@link MembersInjector} that injects the {@link DashboardRepository} into
 * {@link FirebaseMessageService} instances.
 */
public final class FirebaseMessageService_MembersInjector
    implements MembersInjector<FirebaseMessageService> {
  private final Provider<DashboardRepository> dashboardRepositoryProvider;

  public FirebaseMessageService_MembersInjector(
      Provider<DashboardRepository> dashboardRepositoryProvider) {
    this.dashboardRepositoryProvider = dashboardRepositoryProvider;
  }

  public static MembersInjector<FirebaseMessageService> create(
      Provider<DashboardRepository> dashboardRepositoryProvider) {
    return new FirebaseMessageService_MembersInjector(dashboardRepositoryProvider);
  }

  @Override
  public void injectMembers(FirebaseMessageService instance) {
    // A null instance fails at once with a clear message instead of a bare field-access error.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dashboardRepository = dashboardRepositoryProvider.get();
  }

  public static void injectDashboardRepository(
      FirebaseMessageService instance, Provider<DashboardRepository> dashboardRepositoryProvider) {
    // Has no null check, unlike injectMembers, so a null instance throws on the assignment.
    instance.dashboardRepository = dashboardRepositoryProvider.get();
  }
}
