/*
 * Supplies a PendingEventsViewModel's pendingEventsManager field from a Dagger provider after the
 * object already exists. create wraps the provider in an injector, and injectMembers asks the
 * provider for a value on every call, so the provider's own scoping decides whether instances are
 * shared between view models.
 */
package com.brinono.iguanapro.viewmodels;

import com.brinono.iguanapro.managers.PendingEventsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PendingEventsViewModel_MembersInjector implements MembersInjector<PendingEventsViewModel> {
  private final Provider<PendingEventsManager> pendingEventsManagerProvider;

  public PendingEventsViewModel_MembersInjector(
      Provider<PendingEventsManager> pendingEventsManagerProvider) {
    this.pendingEventsManagerProvider = pendingEventsManagerProvider;
  }

  public static MembersInjector<PendingEventsViewModel> create(
      Provider<PendingEventsManager> pendingEventsManagerProvider) {
    return new PendingEventsViewModel_MembersInjector(pendingEventsManagerProvider);
  }

  @Override
  public void injectMembers(PendingEventsViewModel instance) {
    // A null target fails at once, before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.pendingEventsManager = pendingEventsManagerProvider.get();
  }
}
