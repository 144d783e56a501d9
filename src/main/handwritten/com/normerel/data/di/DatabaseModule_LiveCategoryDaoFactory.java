/*
 * Provides LiveCategoryDao instances for injection by resolving NormeRelDatabase through a
 * provider at call time and delegating the DAO lookup to DatabaseModule's singleton.
 */
package com.normerel.data.di;

import com.normerel.data.db.LiveCategoryDao;
import com.normerel.data.db.NormeRelDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies LiveCategoryDao from NormeRelDatabase. No instance is kept here, so each get() resolves
 * the database and the DAO afresh.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DatabaseModule_LiveCategoryDaoFactory implements Factory<LiveCategoryDao> {
  private final Provider<NormeRelDatabase> dbProvider;

  public DatabaseModule_LiveCategoryDaoFactory(Provider<NormeRelDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public LiveCategoryDao get() {
    // Both the database lookup and the module call happen on each invocation, in that order.
    return liveCategoryDao(dbProvider.get());
  }

  public static DatabaseModule_LiveCategoryDaoFactory create(
      Provider<NormeRelDatabase> dbProvider) {
    return new DatabaseModule_LiveCategoryDaoFactory(dbProvider);
  }

  // Usable directly when a database is already at hand, skipping the provider; throws
  // NullPointerException if the module yields null.
  public static LiveCategoryDao liveCategoryDao(NormeRelDatabase db) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.liveCategoryDao(db));
  }
}
