/*
 * Fills the three dependency fields of a MainActivity from Dagger providers. create wraps the
 * providers in an injector, and injectMembers takes one instance from each provider per call and
 * passes it to a static setter that writes the matching field.
 */
package com.normerel.app;

import com.normerel.domain.repository.AppPreferencesRepository;
import com.normerel.player.NormeRelController;
import com.normerel.vpn.OpenVpnTunnelEngine;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
   private final Provider<AppPreferencesRepository> appPreferencesRepositoryProvider;
   private final Provider<OpenVpnTunnelEngine> vpnEngineProvider;
   private final Provider<NormeRelController> playerControllerProvider;

   public MainActivity_MembersInjector(Provider<AppPreferencesRepository> appPreferencesRepositoryProvider, Provider<OpenVpnTunnelEngine> vpnEngineProvider, Provider<NormeRelController> playerControllerProvider) {
      this.appPreferencesRepositoryProvider = appPreferencesRepositoryProvider;
      this.vpnEngineProvider = vpnEngineProvider;
      this.playerControllerProvider = playerControllerProvider;
   }

   public static MembersInjector<MainActivity> create(Provider<AppPreferencesRepository> appPreferencesRepositoryProvider, Provider<OpenVpnTunnelEngine> vpnEngineProvider, Provider<NormeRelController> playerControllerProvider) {
      return new MainActivity_MembersInjector(appPreferencesRepositoryProvider, vpnEngineProvider, playerControllerProvider);
   }

   @Override
   public void injectMembers(MainActivity instance) {
      // Each provider is asked once per injection, in the order preferences, VPN engine, player
      // controller, so the activity gets whatever instance each provider returns at that moment.
      injectAppPreferencesRepository(instance, this.appPreferencesRepositoryProvider.get());
      injectVpnEngine(instance, this.vpnEngineProvider.get());
      injectPlayerController(instance, this.playerControllerProvider.get());
   }

   /**
    * Static so a single field can be set without a provider; it assigns the field directly, so the
    * field must be visible from this package.
    */
   public static void injectAppPreferencesRepository(MainActivity instance, AppPreferencesRepository appPreferencesRepository) {
      instance.appPreferencesRepository = appPreferencesRepository;
   }

   public static void injectVpnEngine(MainActivity instance, OpenVpnTunnelEngine vpnEngine) {
      instance.vpnEngine = vpnEngine;
   }

   public static void injectPlayerController(MainActivity instance, NormeRelController playerController) {
      instance.playerController = playerController;
   }
}
