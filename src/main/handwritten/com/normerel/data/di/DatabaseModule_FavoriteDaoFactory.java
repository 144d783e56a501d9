/*
 * Hands out a FavoriteDao to the injection graph: get() obtains the database through dbProvider
 * and routes it through the static favoriteDao, which delegates to DatabaseModule's single
 * instance.
 */
package com.normerel.data.di;

import com.normerel.data.db.FavoriteDao;
import com.normerel.data.db.NormeRelDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies FavoriteDao from NormeRelDatabase. This factory caches nothing; each get() goes back to
 * dbProvider and the module.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DatabaseModule_FavoriteDaoFactory implements Factory<FavoriteDao> {
  private final Provider<NormeRelDatabase> dbProvider;

  // The provider is stored unchecked; a null one only fails, with NullPointerException, on the
  // first get().
  public DatabaseModule_FavoriteDaoFactory(Provider<NormeRelDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public FavoriteDao get() {
    return favoriteDao(dbProvider.get());
  }

  public static DatabaseModule_FavoriteDaoFactory create(Provider<NormeRelDatabase> dbProvider) {
    return new DatabaseModule_FavoriteDaoFactory(dbProvider);
  }

  public static FavoriteDao favoriteDao(NormeRelDatabase db) {
    // A null from the module becomes a NullPointerException here rather than reaching the caller.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.favoriteDao(db));
  }
}
