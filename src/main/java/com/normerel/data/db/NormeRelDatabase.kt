/*
 * Room database for the app's local tables: it lists ten entity classes at schema version 6 and
 * exposes one DAO accessor per table. Room generates the implementation, so callers reach every
 * table only through these DAO methods on a built instance.
 */
package com.normerel.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Changing any entity's columns requires raising version, and the builder then needs a migration
 * or a destructive fallback, or Room will fail when it opens the database.
 */
@Database(
    entities = [
        LiveCategoryEntity::class,
        LiveStreamEntity::class,
        VodCategoryEntity::class,
        VodStreamEntity::class,
        SeriesCategoryEntity::class,
        SeriesSummaryEntity::class,
        EpgProgramEntity::class,
        ShortEpgCacheEntity::class,
        WatchProgressEntity::class,
        FavoriteEntity::class
    ],
    version = 6,
    exportSchema = true
)
abstract class NormeRelDatabase : RoomDatabase() {
    abstract fun liveCategoryDao(): LiveCategoryDao
    abstract fun liveStreamDao(): LiveStreamDao
    abstract fun vodCategoryDao(): VodCategoryDao
    abstract fun vodStreamDao(): VodStreamDao
    abstract fun seriesCategoryDao(): SeriesCategoryDao
    abstract fun seriesSummaryDao(): SeriesSummaryDao
    abstract fun epgDao(): EpgDao
    abstract fun shortEpgCacheDao(): ShortEpgCacheDao
    abstract fun watchProgressDao(): WatchProgressDao
    abstract fun favoriteDao(): FavoriteDao
}
