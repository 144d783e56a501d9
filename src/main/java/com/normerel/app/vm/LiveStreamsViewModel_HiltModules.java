/*
 * Registers LiveStreamsViewModel with Hilt through two map entries under the same class key. One
 * entry marks the type in the key set of injectable view models, and the other binds the concrete
 * type as a ViewModel.
 */
package com.normerel.app.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LiveStreamsViewModel_HiltModules {
  private LiveStreamsViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(LiveStreamsViewModel.class)
    public static boolean provide() {
      // Only the entry's key carries meaning; the value is fixed at true.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(LiveStreamsViewModel.class)
    public abstract ViewModel binds(LiveStreamsViewModel viewModel);
  }
}
