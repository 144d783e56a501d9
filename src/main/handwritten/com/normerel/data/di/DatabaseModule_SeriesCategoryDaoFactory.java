/*
 * Supplies SeriesCategoryDao to injected code: get() fetches NormeRelDatabase from dbProvider, and
 * seriesCategoryDao passes it to DatabaseModule's singleton, then null-checks the returned DAO.
 */
package com.normerel.data.di;

import com.normerel.data.db.SeriesCategoryDao;
import com.normerel.data.db.NormeRelDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SeriesCategoryDao from NormeRelDatabase. This factory keeps no instance; each get()
 * resolves the database and asks the module again.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DatabaseModule_SeriesCategoryDaoFactory implements Factory<SeriesCategoryDao> {
  // Kept as a provider instead of a database so the database is obtained only when get() runs.
  private final Provider<NormeRelDatabase> dbProvider;

  public DatabaseModule_SeriesCategoryDaoFactory(Provider<NormeRelDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SeriesCategoryDao get() {
    return seriesCategoryDao(dbProvider.get());
  }

  public static DatabaseModule_SeriesCategoryDaoFactory create(
      Provider<NormeRelDatabase> dbProvider) {
    return new DatabaseModule_SeriesCategoryDaoFactory(dbProvider);
  }

  public static SeriesCategoryDao seriesCategoryDao(NormeRelDatabase db) {
    // checkNotNullFromProvides returns its argument unchanged, or throws NullPointerException when
    // it is null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.seriesCategoryDao(db));
  }
}
