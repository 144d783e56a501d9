/*
 * Builds SeriesBrowseViewModel for Dagger from four repositories. The constructor keeps their
 * providers, get() resolves all four and passes them to newInstance, and create() wires a new
 * factory. The order here is xtream, favorites, profile, preferences; it differs from
 * LiveStreamsViewModel_Factory, where profile comes before favorites.
 */
package com.normerel.app.vm;

import com.normerel.domain.repository.AppPreferencesRepository;
import com.normerel.domain.repository.FavoritesRepository;
import com.normerel.domain.repository.ProfileRepository;
import com.normerel.domain.repository.XtreamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SeriesBrowseViewModel_Factory implements Factory<SeriesBrowseViewModel> {
  private final Provider<XtreamRepository> xtreamProvider;

  private final Provider<FavoritesRepository> favoritesRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<AppPreferencesRepository> prefsProvider;

  public SeriesBrowseViewModel_Factory(Provider<XtreamRepository> xtreamProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<AppPreferencesRepository> prefsProvider) {
    // Stores the providers only; no repository is built when the factory is created.
    this.xtreamProvider = xtreamProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public SeriesBrowseViewModel get() {
    // Resolves the providers in parameter order on each call; every call yields a new view model,
    // while whether the repositories are shared depends on their bindings.
    return newInstance(xtreamProvider.get(), favoritesRepositoryProvider.get(), profileRepositoryProvider.get(), prefsProvider.get());
  }

  public static SeriesBrowseViewModel_Factory create(Provider<XtreamRepository> xtreamProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<AppPreferencesRepository> prefsProvider) {
    // Returns a new factory per call, with no cached instance.
    return new SeriesBrowseViewModel_Factory(xtreamProvider, favoritesRepositoryProvider, profileRepositoryProvider, prefsProvider);
  }

  public static SeriesBrowseViewModel newInstance(XtreamRepository xtream,
      FavoritesRepository favoritesRepository, ProfileRepository profileRepository,
      AppPreferencesRepository prefs) {
    return new SeriesBrowseViewModel(xtream, favoritesRepository, profileRepository, prefs);
  }
}
