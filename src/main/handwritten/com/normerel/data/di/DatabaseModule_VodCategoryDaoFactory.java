/*
 * Hands a VodCategoryDao to the injection graph by fetching NormeRelDatabase from dbProvider
 * inside get() and letting the static vodCategoryDao ask DatabaseModule's singleton for the DAO.
 */
package com.normerel.data.di;

import com.normerel.data.db.NormeRelDatabase;
import com.normerel.data.db.VodCategoryDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies VodCategoryDao from NormeRelDatabase. Nothing is cached here, so every get() asks
 * dbProvider and the module again.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DatabaseModule_VodCategoryDaoFactory implements Factory<VodCategoryDao> {
  // Held unresolved so that building the factory never opens or touches the database.
  private final Provider<NormeRelDatabase> dbProvider;

  public DatabaseModule_VodCategoryDaoFactory(Provider<NormeRelDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public VodCategoryDao get() {
    return vodCategoryDao(dbProvider.get());
  }

  // Equivalent to calling the constructor.
  public static DatabaseModule_VodCategoryDaoFactory create(Provider<NormeRelDatabase> dbProvider) {
    return new DatabaseModule_VodCategoryDaoFactory(dbProvider);
  }

  public static VodCategoryDao vodCategoryDao(NormeRelDatabase db) {
    // Throws NullPointerException if DatabaseModule returns null for the DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.vodCategoryDao(db));
  }
}
