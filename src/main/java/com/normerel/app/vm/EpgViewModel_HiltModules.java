/*
 * Registers EpgViewModel with Hilt's ViewModel lookup under a single class key. KeyModule adds a
 * marker to the key set, and BindsModule maps the same key to the ViewModel itself.
 */
package com.normerel.app.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EpgViewModel_HiltModules {
  private EpgViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(EpgViewModel.class)
    public static boolean provide() {
      // The value only marks presence; the class key carries the meaning.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(EpgViewModel.class)
    public abstract ViewModel binds(EpgViewModel vm);
  }
}
