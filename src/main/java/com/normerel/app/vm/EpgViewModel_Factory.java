/*
 * Builds EpgViewModel instances from two repositories and a SavedStateHandle. get() draws one
 * value from each stored provider and passes them to newInstance, which calls the constructor.
 */
package com.normerel.app.vm;

import androidx.lifecycle.SavedStateHandle;

import com.normerel.domain.repository.ProfileRepository;
import com.normerel.domain.repository.XtreamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EpgViewModel_Factory implements Factory<EpgViewModel> {
  /**
   * Supplies the ProfileRepository, the first constructor argument.
   */
  private final Provider<ProfileRepository> profileRepositoryProvider;

  /**
   * Supplies the XtreamRepository, passed second.
   */
  private final Provider<XtreamRepository> xtreamRepositoryProvider;

  /**
   * Supplies the SavedStateHandle, passed last. This order differs from
   * CatchupWindowsViewModel_Factory, where the handle comes first.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public EpgViewModel_Factory(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<XtreamRepository> xtreamRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.xtreamRepositoryProvider = xtreamRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public EpgViewModel get() {
    // Providers are queried left to right: profile repository, then Xtream repository, then
    // handle. Each call fetches all three again.
    return newInstance(profileRepositoryProvider.get(), xtreamRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static EpgViewModel_Factory create(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<XtreamRepository> xtreamRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new EpgViewModel_Factory(profileRepositoryProvider, xtreamRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Uses new, so each call returns a separate ViewModel. The parameter types are distinct, so an
   * order that does not match EpgViewModel's constructor fails to compile.
   */
  public static EpgViewModel newInstance(ProfileRepository profileRepository,
      XtreamRepository xtreamRepository, SavedStateHandle savedStateHandle) {
    return new EpgViewModel(profileRepository, xtreamRepository, savedStateHandle);
  }
}
