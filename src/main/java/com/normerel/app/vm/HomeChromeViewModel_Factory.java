/*
 * Builds HomeChromeViewModel instances. get() fetches a ControlPlaneRepository and an
 * AppPreferencesRepository from the stored providers and passes them to newInstance, which calls
 * the constructor.
 */
package com.normerel.app.vm;

import com.normerel.domain.repository.AppPreferencesRepository;
import com.normerel.domain.repository.ControlPlaneRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeChromeViewModel_Factory implements Factory<HomeChromeViewModel> {
  /**
   * Supplies the control-plane repository, the first constructor argument.
   */
  private final Provider<ControlPlaneRepository> controlPlaneProvider;

  /**
   * Supplies the preferences repository, the second constructor argument.
   */
  private final Provider<AppPreferencesRepository> prefsProvider;

  public HomeChromeViewModel_Factory(Provider<ControlPlaneRepository> controlPlaneProvider,
      Provider<AppPreferencesRepository> prefsProvider) {
    this.controlPlaneProvider = controlPlaneProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public HomeChromeViewModel get() {
    // The control plane is requested before the preferences, and both are fetched anew on each
    // call.
    return newInstance(controlPlaneProvider.get(), prefsProvider.get());
  }

  public static HomeChromeViewModel_Factory create(
      Provider<ControlPlaneRepository> controlPlaneProvider,
      Provider<AppPreferencesRepository> prefsProvider) {
    return new HomeChromeViewModel_Factory(controlPlaneProvider, prefsProvider);
  }

  /**
   * Uses new, so each call returns a separate ViewModel. The argument order must follow
   * HomeChromeViewModel's constructor.
   */
  public static HomeChromeViewModel newInstance(ControlPlaneRepository controlPlane,
      AppPreferencesRepository prefs) {
    return new HomeChromeViewModel(controlPlane, prefs);
  }
}
