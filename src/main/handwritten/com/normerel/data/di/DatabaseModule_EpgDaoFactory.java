/*
 * Builds an EpgDao on demand for dependency injection: get() pulls a NormeRelDatabase from the
 * held provider, and the static epgDao hands it to DatabaseModule's singleton and rejects a null
 * result.
 */
package com.normerel.data.di;

import com.normerel.data.db.EpgDao;
import com.normerel.data.db.NormeRelDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies EpgDao from NormeRelDatabase. Nothing is cached here, so every get() asks dbProvider
 * again.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DatabaseModule_EpgDaoFactory implements Factory<EpgDao> {
  // Read only inside get(), so constructing the factory does not touch the database.
  private final Provider<NormeRelDatabase> dbProvider;

  public DatabaseModule_EpgDaoFactory(Provider<NormeRelDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public EpgDao get() {
    return epgDao(dbProvider.get());
  }

  public static DatabaseModule_EpgDaoFactory create(Provider<NormeRelDatabase> dbProvider) {
    return new DatabaseModule_EpgDaoFactory(dbProvider);
  }

  public static EpgDao epgDao(NormeRelDatabase db) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.epgDao(db));
  }
}
