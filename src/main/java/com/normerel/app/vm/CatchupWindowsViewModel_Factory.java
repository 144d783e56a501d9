/*
 * Builds CatchupWindowsViewModel instances from a SavedStateHandle and two repositories. get()
 * draws one value from each stored provider and passes them to newInstance, which calls the
 * constructor.
 */
package com.normerel.app.vm;

import androidx.lifecycle.SavedStateHandle;

import com.normerel.domain.repository.ProfileRepository;
import com.normerel.domain.repository.XtreamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatchupWindowsViewModel_Factory implements Factory<CatchupWindowsViewModel> {
  /**
   * Supplies the SavedStateHandle, the first constructor argument. It is fetched on each get(), so
   * every new ViewModel receives the handle the provider returns at that moment.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Supplies the XtreamRepository, passed second.
   */
  private final Provider<XtreamRepository> xtreamRepositoryProvider;

  /**
   * Supplies the ProfileRepository, passed third. This order differs from EpgViewModel_Factory,
   * which puts the profile repository first.
   */
  private final Provider<ProfileRepository> profileRepositoryProvider;

  public CatchupWindowsViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<XtreamRepository> xtreamRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.xtreamRepositoryProvider = xtreamRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public CatchupWindowsViewModel get() {
    // Providers are queried left to right: handle, then Xtream repository, then profile
    // repository.
    return newInstance(savedStateHandleProvider.get(), xtreamRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static CatchupWindowsViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<XtreamRepository> xtreamRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new CatchupWindowsViewModel_Factory(savedStateHandleProvider, xtreamRepositoryProvider, profileRepositoryProvider);
  }

  public static CatchupWindowsViewModel newInstance(SavedStateHandle savedStateHandle,
      XtreamRepository xtreamRepository, ProfileRepository profileRepository) {
    // Uses new, so each call returns a separate ViewModel. Because the three parameter types
    // differ, a mismatched order against the constructor fails to compile.
    return new CatchupWindowsViewModel(savedStateHandle, xtreamRepository, profileRepository);
  }
}
