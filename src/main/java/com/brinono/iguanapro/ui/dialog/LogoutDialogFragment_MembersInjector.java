/*
 * Supplies a LogoutDialogFragment with its PendingEventsManager. create or the constructor
 * captures a provider, and each injectMembers call asks that provider for an instance and writes
 * it into the fragment's field.
 */
package com.brinono.iguanapro.ui.dialog;

import com.brinono.iguanapro.managers.PendingEventsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LogoutDialogFragment_MembersInjector implements MembersInjector<LogoutDialogFragment> {
  private final Provider<PendingEventsManager> pendingEventsManagerProvider;

  public LogoutDialogFragment_MembersInjector(Provider<PendingEventsManager> pendingEventsManagerProvider) {
    this.pendingEventsManagerProvider = pendingEventsManagerProvider;
  }

  public static MembersInjector<LogoutDialogFragment> create(
      Provider<PendingEventsManager> pendingEventsManagerProvider) {
    return new LogoutDialogFragment_MembersInjector(pendingEventsManagerProvider);
  }

  @Override
  public void injectMembers(LogoutDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() again on every injection; whether that yields a shared instance depends on the
    // provider.
    instance.pendingEventsManager = pendingEventsManagerProvider.get();
  }
}
