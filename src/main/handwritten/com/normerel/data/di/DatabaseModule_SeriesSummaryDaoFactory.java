/*
 * Makes SeriesSummaryDao available for injection by pairing a database provider with
 * DatabaseModule's singleton; get() resolves the database, then the static seriesSummaryDao asks
 * the module and rejects null.
 */
package com.normerel.data.di;

import com.normerel.data.db.SeriesSummaryDao;
import com.normerel.data.db.NormeRelDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SeriesSummaryDao from NormeRelDatabase. Nothing is cached here; each get() goes back to
 * dbProvider and the module.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DatabaseModule_SeriesSummaryDaoFactory implements Factory<SeriesSummaryDao> {
  private final Provider<NormeRelDatabase> dbProvider;

  // No null check on the provider; a null value surfaces as NullPointerException at the first
  // get().
  public DatabaseModule_SeriesSummaryDaoFactory(Provider<NormeRelDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SeriesSummaryDao get() {
    return seriesSummaryDao(dbProvider.get());
  }

  public static DatabaseModule_SeriesSummaryDaoFactory create(
      Provider<NormeRelDatabase> dbProvider) {
    return new DatabaseModule_SeriesSummaryDaoFactory(dbProvider);
  }

  // Callers already holding a database can use this directly without building a factory.
  public static SeriesSummaryDao seriesSummaryDao(NormeRelDatabase db) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.seriesSummaryDao(db));
  }
}
