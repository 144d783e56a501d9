/*
 * Builds SettingsViewModel for Dagger from six repositories. The constructor keeps a provider for
 * each, get() resolves all six and passes them to newInstance, and create() wires a new factory.
 * No dependency is resolved until get(), and each get() call produces a fresh view model. Every
 * parameter type is distinct, so the four argument lists must agree in order or the code fails to
 * compile.
 */
package com.normerel.app.vm;

import com.normerel.domain.repository.AppPreferencesRepository;
import com.normerel.domain.repository.ControlPlaneRepository;
import com.normerel.domain.repository.ProfileRepository;
import com.normerel.domain.repository.SpeedTestRepository;
import com.normerel.domain.repository.TsVpnRepository;
import com.normerel.domain.repository.XtreamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * Provider fields rather than instances defer building the repositories to get().
   */
  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<XtreamRepository> xtreamRepositoryProvider;

  private final Provider<SpeedTestRepository> speedTestRepositoryProvider;

  private final Provider<AppPreferencesRepository> appPreferencesRepositoryProvider;

  private final Provider<TsVpnRepository> tsVpnRepositoryProvider;

  private final Provider<ControlPlaneRepository> controlPlaneRepositoryProvider;

  public SettingsViewModel_Factory(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<XtreamRepository> xtreamRepositoryProvider,
      Provider<SpeedTestRepository> speedTestRepositoryProvider,
      Provider<AppPreferencesRepository> appPreferencesRepositoryProvider,
      Provider<TsVpnRepository> tsVpnRepositoryProvider,
      Provider<ControlPlaneRepository> controlPlaneRepositoryProvider) {
    // Only stores references; a null provider is not rejected here and fails at the first get().
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.xtreamRepositoryProvider = xtreamRepositoryProvider;
    this.speedTestRepositoryProvider = speedTestRepositoryProvider;
    this.appPreferencesRepositoryProvider = appPreferencesRepositoryProvider;
    this.tsVpnRepositoryProvider = tsVpnRepositoryProvider;
    this.controlPlaneRepositoryProvider = controlPlaneRepositoryProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Evaluation runs left to right (profile, xtream, speed test, preferences, VPN, control
    // plane), and a throw stops the rest.
    return newInstance(profileRepositoryProvider.get(), xtreamRepositoryProvider.get(), speedTestRepositoryProvider.get(), appPreferencesRepositoryProvider.get(), tsVpnRepositoryProvider.get(), controlPlaneRepositoryProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<XtreamRepository> xtreamRepositoryProvider,
      Provider<SpeedTestRepository> speedTestRepositoryProvider,
      Provider<AppPreferencesRepository> appPreferencesRepositoryProvider,
      Provider<TsVpnRepository> tsVpnRepositoryProvider,
      Provider<ControlPlaneRepository> controlPlaneRepositoryProvider) {
    // Returns a new factory on each call; no shared instance is kept, unlike the holder-based key
    // factories.
    return new SettingsViewModel_Factory(profileRepositoryProvider, xtreamRepositoryProvider, speedTestRepositoryProvider, appPreferencesRepositoryProvider, tsVpnRepositoryProvider, controlPlaneRepositoryProvider);
  }

  public static SettingsViewModel newInstance(ProfileRepository profileRepository,
      XtreamRepository xtreamRepository, SpeedTestRepository speedTestRepository,
      AppPreferencesRepository appPreferencesRepository, TsVpnRepository tsVpnRepository,
      ControlPlaneRepository controlPlaneRepository) {
    // Direct constructor call using the same order as get().
    return new SettingsViewModel(profileRepository, xtreamRepository, speedTestRepository, appPreferencesRepository, tsVpnRepository, controlPlaneRepository);
  }
}
