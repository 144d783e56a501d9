/*
 * Supplies VodStreamDao to injected code: get() resolves NormeRelDatabase through dbProvider at
 * call time and routes it through the static vodStreamDao, which asks DatabaseModule's singleton
 * and rejects null.
 */
package com.normerel.data.di;

import com.normerel.data.db.NormeRelDatabase;
import com.normerel.data.db.VodStreamDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies VodStreamDao from NormeRelDatabase. This factory caches nothing; each get() goes back
 * to dbProvider and the module.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DatabaseModule_VodStreamDaoFactory implements Factory<VodStreamDao> {
  private final Provider<NormeRelDatabase> dbProvider;

  public DatabaseModule_VodStreamDaoFactory(Provider<NormeRelDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public VodStreamDao get() {
    // Exceptions thrown by dbProvider.get() propagate unchanged, before the module is consulted.
    return vodStreamDao(dbProvider.get());
  }

  public static DatabaseModule_VodStreamDaoFactory create(Provider<NormeRelDatabase> dbProvider) {
    return new DatabaseModule_VodStreamDaoFactory(dbProvider);
  }

  public static VodStreamDao vodStreamDao(NormeRelDatabase db) {
    // A NullPointerException here means the module returned null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.vodStreamDao(db));
  }
}
