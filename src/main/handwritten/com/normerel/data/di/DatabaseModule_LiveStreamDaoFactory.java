/*
 * Resolves a LiveStreamDao for the dependency graph: the instance method fetches the database from
 * its provider, and the static helper asks DatabaseModule's singleton and enforces a non-null
 * result.
 */
package com.normerel.data.di;

import com.normerel.data.db.LiveStreamDao;
import com.normerel.data.db.NormeRelDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies LiveStreamDao from NormeRelDatabase. Nothing is cached, so every get() asks dbProvider
 * and the module again.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DatabaseModule_LiveStreamDaoFactory implements Factory<LiveStreamDao> {
  private final Provider<NormeRelDatabase> dbProvider;

  public DatabaseModule_LiveStreamDaoFactory(Provider<NormeRelDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public LiveStreamDao get() {
    return liveStreamDao(dbProvider.get());
  }

  // Static counterpart to the constructor; both just wrap the given provider.
  public static DatabaseModule_LiveStreamDaoFactory create(Provider<NormeRelDatabase> dbProvider) {
    return new DatabaseModule_LiveStreamDaoFactory(dbProvider);
  }

  public static LiveStreamDao liveStreamDao(NormeRelDatabase db) {
    // Throws NullPointerException when DatabaseModule returns null, so callers never receive a
    // null DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.liveStreamDao(db));
  }
}
