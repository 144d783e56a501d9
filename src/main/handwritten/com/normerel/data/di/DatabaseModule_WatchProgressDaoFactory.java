/*
 * Builds WatchProgressDao for dependency injection by obtaining NormeRelDatabase from a provider
 * inside get() and delegating to DatabaseModule's singleton through the static watchProgressDao,
 * which refuses a null DAO.
 */
package com.normerel.data.di;

import com.normerel.data.db.NormeRelDatabase;
import com.normerel.data.db.WatchProgressDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies WatchProgressDao from NormeRelDatabase. No instance is kept here, so each get()
 * resolves the database and the DAO afresh.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DatabaseModule_WatchProgressDaoFactory implements Factory<WatchProgressDao> {
  private final Provider<NormeRelDatabase> dbProvider;

  // Stores the provider as given; a null one fails only when get() first calls it.
  public DatabaseModule_WatchProgressDaoFactory(Provider<NormeRelDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public WatchProgressDao get() {
    return watchProgressDao(dbProvider.get());
  }

  public static DatabaseModule_WatchProgressDaoFactory create(
      Provider<NormeRelDatabase> dbProvider) {
    return new DatabaseModule_WatchProgressDaoFactory(dbProvider);
  }

  public static WatchProgressDao watchProgressDao(NormeRelDatabase db) {
    // Callable without a factory when a database is already available; throws NullPointerException
    // on a null module result.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.watchProgressDao(db));
  }
}
