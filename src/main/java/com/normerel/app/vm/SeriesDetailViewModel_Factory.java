/*
 * Builds SeriesDetailViewModel for Dagger from the profile and Xtream repositories and a
 * SavedStateHandle. The constructor keeps the providers, get() resolves them and calls
 * newInstance, and create() wires a new factory.
 */
package com.normerel.app.vm;

import androidx.lifecycle.SavedStateHandle;

import com.normerel.domain.repository.ProfileRepository;
import com.normerel.domain.repository.XtreamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SeriesDetailViewModel_Factory implements Factory<SeriesDetailViewModel> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<XtreamRepository> xtreamRepositoryProvider;

  /**
   * A SavedStateHandle belongs to a single view model, so this provider must be bound where a
   * handle exists for the view model being created.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public SeriesDetailViewModel_Factory(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<XtreamRepository> xtreamRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.xtreamRepositoryProvider = xtreamRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public SeriesDetailViewModel get() {
    // Arguments are evaluated left to right; a provider that throws stops creation before the
    // later ones are called.
    return newInstance(profileRepositoryProvider.get(), xtreamRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static SeriesDetailViewModel_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<XtreamRepository> xtreamRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SeriesDetailViewModel_Factory(profileRepositoryProvider, xtreamRepositoryProvider, savedStateHandleProvider);
  }

  public static SeriesDetailViewModel newInstance(ProfileRepository profileRepository,
      XtreamRepository xtreamRepository, SavedStateHandle savedStateHandle) {
    // Direct constructor call with the same three arguments in the same order.
    return new SeriesDetailViewModel(profileRepository, xtreamRepository, savedStateHandle);
  }
}
