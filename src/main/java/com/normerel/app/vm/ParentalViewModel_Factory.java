/*
 * Builds ParentalViewModel for Dagger from one repository: create() stores its provider, and get()
 * resolves it and calls the constructor through newInstance.
 */
package com.normerel.app.vm;

import com.normerel.domain.repository.ParentalRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParentalViewModel_Factory implements Factory<ParentalViewModel> {
  private final Provider<ParentalRepository> parentalRepositoryProvider;

  public ParentalViewModel_Factory(Provider<ParentalRepository> parentalRepositoryProvider) {
    this.parentalRepositoryProvider = parentalRepositoryProvider;
  }

  @Override
  public ParentalViewModel get() {
    // Makes a fresh view model on every call; whether the repository instance is shared depends on
    // its binding.
    return newInstance(parentalRepositoryProvider.get());
  }

  public static ParentalViewModel_Factory create(
      Provider<ParentalRepository> parentalRepositoryProvider) {
    return new ParentalViewModel_Factory(parentalRepositoryProvider);
  }

  public static ParentalViewModel newInstance(ParentalRepository parentalRepository) {
    // Direct constructor call that does not touch any provider.
    return new ParentalViewModel(parentalRepository);
  }
}
