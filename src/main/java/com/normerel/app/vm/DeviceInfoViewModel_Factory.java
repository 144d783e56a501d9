/*
 * Builds DeviceInfoViewModel instances. get() fetches a MacIdentityRepository and a
 * ControlPlaneRepository from the stored providers and passes them to newInstance, which calls the
 * constructor.
 */
package com.normerel.app.vm;

import com.normerel.domain.repository.ControlPlaneRepository;
import com.normerel.domain.repository.MacIdentityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceInfoViewModel_Factory implements Factory<DeviceInfoViewModel> {
  /**
   * Supplies the identity repository, the first constructor argument.
   */
  private final Provider<MacIdentityRepository> identityProvider;

  /**
   * Supplies the control-plane repository, the second constructor argument.
   */
  private final Provider<ControlPlaneRepository> controlPlaneProvider;

  public DeviceInfoViewModel_Factory(Provider<MacIdentityRepository> identityProvider,
      Provider<ControlPlaneRepository> controlPlaneProvider) {
    this.identityProvider = identityProvider;
    this.controlPlaneProvider = controlPlaneProvider;
  }

  @Override
  public DeviceInfoViewModel get() {
    // Identity is requested before the control plane, and both are fetched anew on each call.
    return newInstance(identityProvider.get(), controlPlaneProvider.get());
  }

  public static DeviceInfoViewModel_Factory create(
      Provider<MacIdentityRepository> identityProvider,
      Provider<ControlPlaneRepository> controlPlaneProvider) {
    return new DeviceInfoViewModel_Factory(identityProvider, controlPlaneProvider);
  }

  /**
   * Uses new, so each call returns a separate ViewModel. The argument order must follow
   * DeviceInfoViewModel's constructor.
   */
  public static DeviceInfoViewModel newInstance(MacIdentityRepository identity,
      ControlPlaneRepository controlPlane) {
    return new DeviceInfoViewModel(identity, controlPlane);
  }
}
