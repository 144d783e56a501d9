/*
 * Contributes VodStreamsViewModel to Hilt's ViewModel maps under one lazy class key. KeyModule
 * adds it to the key set of Hilt-built ViewModels, and BindsModule binds the injected
 * VodStreamsViewModel as the ViewModel stored under that key. The outer class and both modules
 * have private constructors, so only their static or abstract members are used.
 */
package com.normerel.app.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VodStreamsViewModel_HiltModules {
  private VodStreamsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Always true. The presence of the key is what registers the class.
     */
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(VodStreamsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This must share KeyModule's class key so the entries correspond.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(VodStreamsViewModel.class)
    public abstract ViewModel binds(VodStreamsViewModel vm);
  }
}
