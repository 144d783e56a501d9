/*
 * Builds one Room database for the whole application and hands out each DAO from it through Hilt.
 * Every DAO provider takes that singleton database and returns its matching accessor, so all DAOs
 * read and write the same database file. The DAO providers carry no scope, so Hilt may call them
 * again for each injection, but every call draws from the one shared database instance.
 */
package com.normerel.data.di

import android.content.Context
import androidx.room.Room
import com.normerel.data.db.EpgDao
import com.normerel.data.db.FavoriteDao
import com.normerel.data.db.LiveCategoryDao
import com.normerel.data.db.LiveStreamDao
import com.normerel.data.db.SeriesCategoryDao
import com.normerel.data.db.SeriesSummaryDao
import com.normerel.data.db.ShortEpgCacheDao
import com.normerel.data.db.NormeRelDatabase
import com.normerel.data.db.VodCategoryDao
import com.normerel.data.db.VodStreamDao
import com.normerel.data.db.WatchProgressDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Built with the application context so the instance can outlive any activity;
     * fallbackToDestructiveMigration means a schema version change that has no matching migration
     * drops and recreates the tables, losing every stored row instead of failing to open.
     */
    @Provides
    @Singleton
    fun database(@ApplicationContext context: Context): NormeRelDatabase =
        Room.databaseBuilder(context, NormeRelDatabase::class.java, "normerel.db")
            .fallbackToDestructiveMigration()
            .build()

    @Provides
    fun liveCategoryDao(db: NormeRelDatabase): LiveCategoryDao = db.liveCategoryDao()

    @Provides
    fun liveStreamDao(db: NormeRelDatabase): LiveStreamDao = db.liveStreamDao()

    @Provides
    fun vodCategoryDao(db: NormeRelDatabase): VodCategoryDao = db.vodCategoryDao()

    @Provides
    fun vodStreamDao(db: NormeRelDatabase): VodStreamDao = db.vodStreamDao()

    @Provides
    fun seriesCategoryDao(db: NormeRelDatabase): SeriesCategoryDao = db.seriesCategoryDao()

    @Provides
    fun seriesSummaryDao(db: NormeRelDatabase): SeriesSummaryDao = db.seriesSummaryDao()

    @Provides
    fun epgDao(db: NormeRelDatabase): EpgDao = db.epgDao()

    @Provides
    fun favoriteDao(db: NormeRelDatabase): FavoriteDao = db.favoriteDao()

    @Provides
    fun watchProgressDao(db: NormeRelDatabase): WatchProgressDao = db.watchProgressDao()

    @Provides
    fun shortEpgCacheDao(db: NormeRelDatabase): ShortEpgCacheDao = db.shortEpgCacheDao()
}
