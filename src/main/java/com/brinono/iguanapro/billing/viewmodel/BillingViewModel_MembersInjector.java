/*
 * Fills the billingRepository field of an already constructed BillingViewModel from a Provider
 * captured at construction. The static create returns the same injector as the constructor, and
 * injectMembers must run before the view model reads that field.
 */
package com.brinono.iguanapro.billing.viewmodel;

import com.brinono.iguanapro.billing.repository.BillingRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BillingViewModel_MembersInjector implements MembersInjector<BillingViewModel> {
  private final Provider<BillingRepository> billingRepositoryProvider;

  public BillingViewModel_MembersInjector(Provider<BillingRepository> billingRepositoryProvider) {
    this.billingRepositoryProvider = billingRepositoryProvider;
  }

  public static MembersInjector<BillingViewModel> create(
      Provider<BillingRepository> billingRepositoryProvider) {
    return new BillingViewModel_MembersInjector(billingRepositoryProvider);
  }

  @Override
  public void injectMembers(BillingViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on each injection, so whether view models share one repository depends on the
    // provider.
    instance.billingRepository = billingRepositoryProvider.get();
  }
}
