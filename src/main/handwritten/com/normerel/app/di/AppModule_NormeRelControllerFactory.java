/*
 * Supplies a NormeRelController to the dependency graph. get() fetches a Context from its provider
 * and passes it to AppModule.INSTANCE.normeRelController, then null-checks the result before
 * returning it.
 */
package com.normerel.app.di;

import android.content.Context;

import com.normerel.player.NormeRelController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_NormeRelControllerFactory implements Factory<NormeRelController> {
  private final Provider<Context> contextProvider;

  public AppModule_NormeRelControllerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NormeRelController get() {
    // The Context is read from the provider on every call rather than stored at construction.
    return normeRelController(contextProvider.get());
  }

  public static AppModule_NormeRelControllerFactory create(Provider<Context> contextProvider) {
    return new AppModule_NormeRelControllerFactory(contextProvider);
  }

  public static NormeRelController normeRelController(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // this binding never hands back null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.normeRelController(context));
  }
}
