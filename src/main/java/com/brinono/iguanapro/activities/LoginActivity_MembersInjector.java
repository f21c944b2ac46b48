/*
 * Fills LoginActivity's changeHostRepository field from a Dagger Provider; this is how the
 * component's inject call in onCreate reaches that field. The instance method uses the provider
 * stored at construction, while the static helper takes a provider on each call.
 */
package com.brinono.iguanapro.activities;

import com.brinono.iguanapro.di.module.ChangeHostRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<ChangeHostRepository> changeHostRepositoryProvider;

  public LoginActivity_MembersInjector(Provider<ChangeHostRepository> changeHostRepositoryProvider) {
    this.changeHostRepositoryProvider = changeHostRepositoryProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<ChangeHostRepository> changeHostRepositoryProvider) {
    return new LoginActivity_MembersInjector(changeHostRepositoryProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // A null target fails at once with a clear message instead of failing later during assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether get returns a new or a shared repository depends on how the binding is scoped in the
    // component.
    instance.changeHostRepository = changeHostRepositoryProvider.get();
  }

  public static void injectChangeHostRepository(LoginActivity instance,
      Provider<ChangeHostRepository> changeHostRepositoryProvider) {
    instance.changeHostRepository = changeHostRepositoryProvider.get();
  }
}
