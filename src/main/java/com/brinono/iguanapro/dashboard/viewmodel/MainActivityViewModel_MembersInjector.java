/*
 * Fills the mainActivityRepository field of a MainActivityViewModel from a javax.inject provider.
 * Each injectMembers call asks the provider anew, and a null instance is rejected with
 * NullPointerException first.
 */
package com.brinono.iguanapro.dashboard.viewmodel;

import com.brinono.iguanapro.dashboard.repository.MainActivityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivityViewModel_MembersInjector implements MembersInjector<MainActivityViewModel> {
  private final Provider<MainActivityRepository> mainActivityRepositoryProvider;

  public MainActivityViewModel_MembersInjector(
      Provider<MainActivityRepository> mainActivityRepositoryProvider) {
    this.mainActivityRepositoryProvider = mainActivityRepositoryProvider;
  }

  /**
   * Static factory that only forwards to the constructor, keeping the provider for later
   * injections.
   */
  public static MembersInjector<MainActivityViewModel> create(
      Provider<MainActivityRepository> mainActivityRepositoryProvider) {
    return new MainActivityViewModel_MembersInjector(mainActivityRepositoryProvider);
  }

  @Override
  public void injectMembers(MainActivityViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mainActivityRepository = mainActivityRepositoryProvider.get();
  }
}
