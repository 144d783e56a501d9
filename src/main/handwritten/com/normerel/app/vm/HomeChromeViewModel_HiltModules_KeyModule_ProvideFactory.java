/*
 * Wraps the constant from HomeChromeViewModel_HiltModules.KeyModule.provide() as a
 * Factory<Boolean>. get() boxes that boolean on each call.
 */
package com.normerel.app.vm;

import dagger.internal.Factory;

public final class HomeChromeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static HomeChromeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HomeChromeViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder on first access, so create() builds the instance lazily and
   * returns that same object every time.
   */
  private static final class InstanceHolder {
    private static final HomeChromeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HomeChromeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
