/*
 * Builds LiveStreamsViewModel for Dagger from four repositories, a preferences repository and the
 * player controller. The constructor keeps one provider per dependency, get() resolves them all
 * and passes them to newInstance, and create() is the static way to wire the providers. Each
 * parameter has a distinct type, so the constructor, create, get and newInstance must list them in
 * one order or the calls fail to compile.
 */
package com.normerel.app.vm;

import com.normerel.domain.repository.AppPreferencesRepository;
import com.normerel.domain.repository.FavoritesRepository;
import com.normerel.domain.repository.ParentalRepository;
import com.normerel.domain.repository.ProfileRepository;
import com.normerel.domain.repository.XtreamRepository;
import com.normerel.player.NormeRelController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveStreamsViewModel_Factory implements Factory<LiveStreamsViewModel> {
  /**
   * Providers are held rather than instances, so dependencies are resolved when a view model is
   * made, not when the factory is built.
   */
  private final Provider<XtreamRepository> xtreamProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<FavoritesRepository> favoritesRepositoryProvider;

  private final Provider<ParentalRepository> parentalRepositoryProvider;

  private final Provider<AppPreferencesRepository> prefsProvider;

  private final Provider<NormeRelController> playerControllerProvider;

  public LiveStreamsViewModel_Factory(Provider<XtreamRepository> xtreamProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<ParentalRepository> parentalRepositoryProvider,
      Provider<AppPreferencesRepository> prefsProvider,
      Provider<NormeRelController> playerControllerProvider) {
    // Stores the providers without calling them; a null provider is accepted here and only fails
    // at the first get().
    this.xtreamProvider = xtreamProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.parentalRepositoryProvider = parentalRepositoryProvider;
    this.prefsProvider = prefsProvider;
    this.playerControllerProvider = playerControllerProvider;
  }

  @Override
  public LiveStreamsViewModel get() {
    // Calls each provider once, left to right in parameter order; if one throws, the later
    // providers are not called and no view model is made.
    return newInstance(xtreamProvider.get(), profileRepositoryProvider.get(), favoritesRepositoryProvider.get(), parentalRepositoryProvider.get(), prefsProvider.get(), playerControllerProvider.get());
  }

  public static LiveStreamsViewModel_Factory create(Provider<XtreamRepository> xtreamProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<ParentalRepository> parentalRepositoryProvider,
      Provider<AppPreferencesRepository> prefsProvider,
      Provider<NormeRelController> playerControllerProvider) {
    // Returns a new factory on every call; unlike the key factories, no shared instance is kept.
    return new LiveStreamsViewModel_Factory(xtreamProvider, profileRepositoryProvider, favoritesRepositoryProvider, parentalRepositoryProvider, prefsProvider, playerControllerProvider);
  }

  public static LiveStreamsViewModel newInstance(XtreamRepository xtream,
      ProfileRepository profileRepository, FavoritesRepository favoritesRepository,
      ParentalRepository parentalRepository, AppPreferencesRepository prefs,
      NormeRelController playerController) {
    // Plain constructor call with no provider lookup, so callers that already hold the six
    // dependencies can build the view model directly.
    return new LiveStreamsViewModel(xtream, profileRepository, favoritesRepository, parentalRepository, prefs, playerController);
  }
}
