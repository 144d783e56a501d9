/*
 * Produces ControlPlaneApi for injection: get() resolves a ControlPlaneHostHolder through its
 * provider and passes it to the static controlPlaneApi, which asks NetworkModule's singleton and
 * rejects a null result. The factory keeps no instance of its own, so each get() repeats both
 * steps.
 */
package com.normerel.data.di;

import com.normerel.data.network.ControlPlaneApi;
import com.normerel.data.network.ControlPlaneHostHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class NetworkModule_ControlPlaneApiFactory implements Factory<ControlPlaneApi> {
  // Read only in get(), so construction does not resolve the host holder.
  private final Provider<ControlPlaneHostHolder> hostHolderProvider;

  public NetworkModule_ControlPlaneApiFactory(
      Provider<ControlPlaneHostHolder> hostHolderProvider) {
    this.hostHolderProvider = hostHolderProvider;
  }

  @Override
  public ControlPlaneApi get() {
    return controlPlaneApi(hostHolderProvider.get());
  }

  public static NetworkModule_ControlPlaneApiFactory create(
      Provider<ControlPlaneHostHolder> hostHolderProvider) {
    return new NetworkModule_ControlPlaneApiFactory(hostHolderProvider);
  }

  public static ControlPlaneApi controlPlaneApi(ControlPlaneHostHolder hostHolder) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.controlPlaneApi(hostHolder));
  }
}
