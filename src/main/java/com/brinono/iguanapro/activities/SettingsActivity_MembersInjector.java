/*
 * Supplies a SettingsActivity with its ChangeHostRepository. The instance method fills the field
 * from the provider held since construction, and the static method does the same from a provider
 * passed in with each call.
 */
package com.brinono.iguanapro.activities;

import com.brinono.iguanapro.di.module.ChangeHostRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<ChangeHostRepository> changeHostRepositoryProvider;

  public SettingsActivity_MembersInjector(
      Provider<ChangeHostRepository> changeHostRepositoryProvider) {
    this.changeHostRepositoryProvider = changeHostRepositoryProvider;
  }

  public static MembersInjector<SettingsActivity> create(
      Provider<ChangeHostRepository> changeHostRepositoryProvider) {
    return new SettingsActivity_MembersInjector(changeHostRepositoryProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // A null target is rejected up front, so the failure names the injection rather than showing
    // up later as a bare field-access error.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.changeHostRepository = changeHostRepositoryProvider.get();
  }

  public static void injectChangeHostRepository(SettingsActivity instance,
      Provider<ChangeHostRepository> changeHostRepositoryProvider) {
    instance.changeHostRepository = changeHostRepositoryProvider.get();
  }
}
