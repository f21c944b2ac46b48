/*
 * Sets InternalUseSenderJob's pendingEventsManager field from a held Dagger provider, calling
 * get() once for each injection.
 */
package com.brinono.iguanapro.jobs;

import com.brinono.iguanapro.managers.PendingEventsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InternalUseSenderJob_MembersInjector implements MembersInjector<InternalUseSenderJob> {
  private final Provider<PendingEventsManager> pendingEventsManagerProvider;

  public InternalUseSenderJob_MembersInjector(
      Provider<PendingEventsManager> pendingEventsManagerProvider) {
    this.pendingEventsManagerProvider = pendingEventsManagerProvider;
  }

  public static MembersInjector<InternalUseSenderJob> create(
      Provider<PendingEventsManager> pendingEventsManagerProvider) {
    return new InternalUseSenderJob_MembersInjector(pendingEventsManagerProvider);
  }

  @Override
  public void injectMembers(InternalUseSenderJob instance) {
    // A null target fails at once with a NullPointerException, before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.pendingEventsManager = pendingEventsManagerProvider.get();
  }
}
