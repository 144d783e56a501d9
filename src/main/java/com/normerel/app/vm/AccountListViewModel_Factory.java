/*
 * Builds AccountListViewModel instances from three repositories. Each provider is stored at
 * construction. get() asks each provider for an instance and hands all three to newInstance, which
 * calls the constructor.
 */
package com.normerel.app.vm;

import com.normerel.domain.repository.AppPreferencesRepository;
import com.normerel.domain.repository.ControlPlaneRepository;
import com.normerel.domain.repository.TsVpnRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountListViewModel_Factory implements Factory<AccountListViewModel> {
  /**
   * Supplies the ControlPlaneRepository, passed as the first constructor argument.
   */
  private final Provider<ControlPlaneRepository> controlPlaneProvider;

  /**
   * Supplies the TsVpnRepository, passed second.
   */
  private final Provider<TsVpnRepository> tsVpnRepositoryProvider;

  /**
   * Supplies the AppPreferencesRepository, passed third.
   */
  private final Provider<AppPreferencesRepository> appPreferencesProvider;

  public AccountListViewModel_Factory(Provider<ControlPlaneRepository> controlPlaneProvider,
      Provider<TsVpnRepository> tsVpnRepositoryProvider,
      Provider<AppPreferencesRepository> appPreferencesProvider) {
    this.controlPlaneProvider = controlPlaneProvider;
    this.tsVpnRepositoryProvider = tsVpnRepositoryProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public AccountListViewModel get() {
    // Arguments are evaluated left to right, so the control-plane repository is obtained first,
    // then the VPN one, then preferences. A fresh set is fetched on every call.
    return newInstance(controlPlaneProvider.get(), tsVpnRepositoryProvider.get(), appPreferencesProvider.get());
  }

  public static AccountListViewModel_Factory create(
      Provider<ControlPlaneRepository> controlPlaneProvider,
      Provider<TsVpnRepository> tsVpnRepositoryProvider,
      Provider<AppPreferencesRepository> appPreferencesProvider) {
    return new AccountListViewModel_Factory(controlPlaneProvider, tsVpnRepositoryProvider, appPreferencesProvider);
  }

  /**
   * Calls the constructor with new, so each call returns a separate ViewModel. The parameter order
   * must match AccountListViewModel's constructor.
   */
  public static AccountListViewModel newInstance(ControlPlaneRepository controlPlane,
      TsVpnRepository tsVpnRepository, AppPreferencesRepository appPreferences) {
    return new AccountListViewModel(controlPlane, tsVpnRepository, appPreferences);
  }
}
