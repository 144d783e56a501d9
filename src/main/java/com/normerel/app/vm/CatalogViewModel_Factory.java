/*
 * Builds CatalogViewModel instances. get() fetches a ProfileRepository and an XtreamRepository
 * from the stored providers and passes them, in that order, to newInstance, which calls the
 * constructor.
 */
package com.normerel.app.vm;

import com.normerel.domain.repository.ProfileRepository;
import com.normerel.domain.repository.XtreamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatalogViewModel_Factory implements Factory<CatalogViewModel> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<XtreamRepository> xtreamRepositoryProvider;

  public CatalogViewModel_Factory(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<XtreamRepository> xtreamRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.xtreamRepositoryProvider = xtreamRepositoryProvider;
  }

  @Override
  public CatalogViewModel get() {
    // The profile repository is requested before the Xtream repository, and both are fetched anew
    // on each call.
    return newInstance(profileRepositoryProvider.get(), xtreamRepositoryProvider.get());
  }

  public static CatalogViewModel_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<XtreamRepository> xtreamRepositoryProvider) {
    return new CatalogViewModel_Factory(profileRepositoryProvider, xtreamRepositoryProvider);
  }

  /**
   * Uses new, so each call returns a separate ViewModel. The argument order must follow
   * CatalogViewModel's constructor.
   */
  public static CatalogViewModel newInstance(ProfileRepository profileRepository,
      XtreamRepository xtreamRepository) {
    return new CatalogViewModel(profileRepository, xtreamRepository);
  }
}
