/*
 * Provides ShortEpgCacheDao for dependency injection: get() obtains NormeRelDatabase through its
 * provider and forwards it to the static shortEpgCacheDao, which delegates to DatabaseModule's
 * singleton.
 */
package com.normerel.data.di;

import com.normerel.data.db.ShortEpgCacheDao;
import com.normerel.data.db.NormeRelDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ShortEpgCacheDao from NormeRelDatabase. No instance is kept, so each get() resolves the
 * database and the DAO afresh.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DatabaseModule_ShortEpgCacheDaoFactory implements Factory<ShortEpgCacheDao> {
  private final Provider<NormeRelDatabase> dbProvider;

  public DatabaseModule_ShortEpgCacheDaoFactory(Provider<NormeRelDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ShortEpgCacheDao get() {
    // The database lookup runs first; any exception from dbProvider propagates before the module
    // is called.
    return shortEpgCacheDao(dbProvider.get());
  }

  public static DatabaseModule_ShortEpgCacheDaoFactory create(
      Provider<NormeRelDatabase> dbProvider) {
    return new DatabaseModule_ShortEpgCacheDaoFactory(dbProvider);
  }

  public static ShortEpgCacheDao shortEpgCacheDao(NormeRelDatabase db) {
    // A null DAO from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.shortEpgCacheDao(db));
  }
}
