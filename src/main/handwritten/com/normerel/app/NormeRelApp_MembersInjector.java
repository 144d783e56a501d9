/*
 * Fills a NormeRelApp instance's two Lazy fields, one for the player controller and one for the
 * VPN tunnel engine, from the providers given at construction. injectMembers wraps each provider
 * with DoubleCheck.lazy, so neither object is requested here and each Lazy asks its provider once,
 * on first get(), then keeps that result. The static inject methods only assign a field and can be
 * called with any Lazy.
 */
package com.normerel.app;

import com.normerel.player.NormeRelController;
import com.normerel.vpn.OpenVpnTunnelEngine;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class NormeRelApp_MembersInjector implements MembersInjector<NormeRelApp> {
  private final Provider<NormeRelController> playerControllerProvider;

  private final Provider<OpenVpnTunnelEngine> vpnEngineProvider;

  public NormeRelApp_MembersInjector(Provider<NormeRelController> playerControllerProvider,
      Provider<OpenVpnTunnelEngine> vpnEngineProvider) {
    this.playerControllerProvider = playerControllerProvider;
    this.vpnEngineProvider = vpnEngineProvider;
  }

  public static MembersInjector<NormeRelApp> create(
      Provider<NormeRelController> playerControllerProvider,
      Provider<OpenVpnTunnelEngine> vpnEngineProvider) {
    return new NormeRelApp_MembersInjector(playerControllerProvider, vpnEngineProvider);
  }

  @Override
  public void injectMembers(NormeRelApp instance) {
    // Nothing is built at this point; the controller and engine are first created when NormeRelApp
    // calls get() on these fields.
    injectPlayerController(instance, DoubleCheck.lazy(playerControllerProvider));
    injectVpnEngine(instance, DoubleCheck.lazy(vpnEngineProvider));
  }

  public static void injectPlayerController(NormeRelApp instance,
      Lazy<NormeRelController> playerController) {
    instance.playerController = playerController;
  }

  public static void injectVpnEngine(NormeRelApp instance,
      Lazy<OpenVpnTunnelEngine> vpnEngine) {
    instance.vpnEngine = vpnEngine;
  }
}
