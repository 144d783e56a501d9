/*
 * Builds LibraryViewModel for Dagger from one repository. create() wraps the repository provider,
 * and each get() pulls a repository from it and hands it to newInstance, which calls the
 * constructor.
 */
package com.normerel.app.vm;

import com.normerel.domain.repository.XtreamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LibraryViewModel_Factory implements Factory<LibraryViewModel> {
  private final Provider<XtreamRepository> xtreamProvider;

  public LibraryViewModel_Factory(Provider<XtreamRepository> xtreamProvider) {
    this.xtreamProvider = xtreamProvider;
  }

  @Override
  public LibraryViewModel get() {
    // The provider is asked on every call, so each call makes a new view model, while whether the
    // repository is shared depends on its binding.
    return newInstance(xtreamProvider.get());
  }

  public static LibraryViewModel_Factory create(Provider<XtreamRepository> xtreamProvider) {
    return new LibraryViewModel_Factory(xtreamProvider);
  }

  public static LibraryViewModel newInstance(XtreamRepository xtream) {
    return new LibraryViewModel(xtream);
  }
}
