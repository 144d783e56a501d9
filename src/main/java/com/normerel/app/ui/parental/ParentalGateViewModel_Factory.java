/*
 * Builds ParentalGateViewModel instances. get() pulls a ParentalRepository from its provider and
 * passes it to newInstance, which calls the constructor directly.
 */
package com.normerel.app.ui.parental;

import com.normerel.domain.repository.ParentalRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParentalGateViewModel_Factory implements Factory<ParentalGateViewModel> {
  private final Provider<ParentalRepository> parentalProvider;

  public ParentalGateViewModel_Factory(Provider<ParentalRepository> parentalProvider) {
    this.parentalProvider = parentalProvider;
  }

  @Override
  public ParentalGateViewModel get() {
    // The repository is fetched per call, so each ViewModel gets whatever the provider returns at
    // that moment.
    return newInstance(parentalProvider.get());
  }

  public static ParentalGateViewModel_Factory create(
      Provider<ParentalRepository> parentalProvider) {
    return new ParentalGateViewModel_Factory(parentalProvider);
  }

  /**
   * Uses new, so every call yields a distinct ViewModel; this lets callers that already hold a
   * repository build one without a provider.
   */
  public static ParentalGateViewModel newInstance(ParentalRepository parental) {
    return new ParentalGateViewModel(parental);
  }
}
