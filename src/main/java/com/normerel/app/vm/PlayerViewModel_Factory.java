/*
 * Builds PlayerViewModel for Dagger from three repositories, the player controller, the VPN tunnel
 * engine and a SavedStateHandle. The constructor keeps one provider each, get() resolves all six
 * and passes them to newInstance, and create() is the static way to wire the providers. Every
 * parameter type is distinct, so the constructor, create, get and newInstance must list them in
 * one order or the calls fail to compile.
 */
package com.normerel.app.vm;

import androidx.lifecycle.SavedStateHandle;

import com.normerel.domain.repository.AppPreferencesRepository;
import com.normerel.domain.repository.ProfileRepository;
import com.normerel.domain.repository.XtreamRepository;
import com.normerel.player.NormeRelController;
import com.normerel.vpn.OpenVpnTunnelEngine;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<NormeRelController> playerControllerProvider;

  private final Provider<XtreamRepository> xtreamRepositoryProvider;

  private final Provider<AppPreferencesRepository> prefsProvider;

  private final Provider<OpenVpnTunnelEngine> vpnEngineProvider;

  /**
   * A SavedStateHandle belongs to a single view model, so this factory can only work where such a
   * handle is bound for the view model being created.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public PlayerViewModel_Factory(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<NormeRelController> playerControllerProvider,
      Provider<XtreamRepository> xtreamRepositoryProvider,
      Provider<AppPreferencesRepository> prefsProvider,
      Provider<OpenVpnTunnelEngine> vpnEngineProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    // Only stores the providers; nothing is resolved until get().
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.playerControllerProvider = playerControllerProvider;
    this.xtreamRepositoryProvider = xtreamRepositoryProvider;
    this.prefsProvider = prefsProvider;
    this.vpnEngineProvider = vpnEngineProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public PlayerViewModel get() {
    // Providers are called left to right in parameter order; if one throws, the later ones are not
    // called and no view model is made.
    return newInstance(profileRepositoryProvider.get(), playerControllerProvider.get(), xtreamRepositoryProvider.get(), prefsProvider.get(), vpnEngineProvider.get(), savedStateHandleProvider.get());
  }

  public static PlayerViewModel_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<NormeRelController> playerControllerProvider,
      Provider<XtreamRepository> xtreamRepositoryProvider,
      Provider<AppPreferencesRepository> prefsProvider,
      Provider<OpenVpnTunnelEngine> vpnEngineProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new PlayerViewModel_Factory(profileRepositoryProvider, playerControllerProvider, xtreamRepositoryProvider, prefsProvider, vpnEngineProvider, savedStateHandleProvider);
  }

  public static PlayerViewModel newInstance(ProfileRepository profileRepository,
      NormeRelController playerController, XtreamRepository xtreamRepository,
      AppPreferencesRepository prefs, OpenVpnTunnelEngine vpnEngine,
      SavedStateHandle savedStateHandle) {
    // Calls the constructor directly with the six arguments in the same order, with no provider
    // involved.
    return new PlayerViewModel(profileRepository, playerController, xtreamRepository, prefs, vpnEngine, savedStateHandle);
  }
}
