/*
 * Sets the pendingEventsManager field of a ProcessVisitNotificationJob from a Provider, as
 * Dagger's members injector for that class. create and the constructor only keep the provider.
 * injectMembers asks it for a value on each call, so whether jobs share one manager depends on the
 * provider's binding.
 */
package com.brinono.iguanapro.jobs;

import com.brinono.iguanapro.managers.PendingEventsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProcessVisitNotificationJob_MembersInjector implements MembersInjector<ProcessVisitNotificationJob> {
  private final Provider<PendingEventsManager> pendingEventsManagerProvider;

  public ProcessVisitNotificationJob_MembersInjector(
      Provider<PendingEventsManager> pendingEventsManagerProvider) {
    this.pendingEventsManagerProvider = pendingEventsManagerProvider;
  }

  public static MembersInjector<ProcessVisitNotificationJob> create(
      Provider<PendingEventsManager> pendingEventsManagerProvider) {
    return new ProcessVisitNotificationJob_MembersInjector(pendingEventsManagerProvider);
  }

  @Override
  public void injectMembers(ProcessVisitNotificationJob instance) {
    // A null target throws NullPointerException before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.pendingEventsManager = pendingEventsManagerProvider.get();
  }
}
