/*
 * Supplies an OpenVpnTunnelEngine to the dependency graph. get() fetches a Context from its
 * provider and passes it to AppModule.INSTANCE.openVpnTunnelEngine, then null-checks the result
 * before returning it.
 */
package com.normerel.app.di;

import android.content.Context;

import com.normerel.vpn.OpenVpnTunnelEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_OpenVpnTunnelEngineFactory implements Factory<OpenVpnTunnelEngine> {
  private final Provider<Context> contextProvider;

  public AppModule_OpenVpnTunnelEngineFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OpenVpnTunnelEngine get() {
    // The Context is read from the provider on every call rather than stored at construction.
    return openVpnTunnelEngine(contextProvider.get());
  }

  public static AppModule_OpenVpnTunnelEngineFactory create(Provider<Context> contextProvider) {
    return new AppModule_OpenVpnTunnelEngineFactory(contextProvider);
  }

  public static OpenVpnTunnelEngine openVpnTunnelEngine(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // this binding never hands back null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.openVpnTunnelEngine(context));
  }
}
