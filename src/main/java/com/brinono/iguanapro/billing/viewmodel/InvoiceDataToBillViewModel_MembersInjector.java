/*
 * Supplies an existing InvoiceDataToBillViewModel with its BillingRepository. The injector holds a
 * Provider, create wraps the constructor, and injectMembers writes the repository straight into
 * the instance's field, so that field has to stay visible within the package.
 */
package com.brinono.iguanapro.billing.viewmodel;

import com.brinono.iguanapro.billing.repository.BillingRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InvoiceDataToBillViewModel_MembersInjector implements MembersInjector<InvoiceDataToBillViewModel> {
  private final Provider<BillingRepository> billingRepositoryProvider;

  public InvoiceDataToBillViewModel_MembersInjector(Provider<BillingRepository> billingRepositoryProvider) {
    this.billingRepositoryProvider = billingRepositoryProvider;
  }

  public static MembersInjector<InvoiceDataToBillViewModel> create(
      Provider<BillingRepository> billingRepositoryProvider) {
    return new InvoiceDataToBillViewModel_MembersInjector(billingRepositoryProvider);
  }

  @Override
  public void injectMembers(InvoiceDataToBillViewModel instance) {
    // A null instance fails at once with an explicit NullPointerException, before the provider is
    // touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.billingRepository = billingRepositoryProvider.get();
  }
}
