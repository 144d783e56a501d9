/*
 * Supplies Hilt's key-set flag for LiveStreamsViewModel as a Factory: get() boxes the value from
 * provide(), which forwards to the module method that always returns true, and create() hands out
 * one shared instance.
 */
package com.normerel.app.vm;

import dagger.internal.Factory;

public final class LiveStreamsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LiveStreamsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LiveStreamsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LiveStreamsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LiveStreamsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
