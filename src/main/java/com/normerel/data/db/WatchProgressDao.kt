/*
 * Reads and saves playback positions by content key. getPosition returns null when no row exists,
 * and upsert overwrites any existing row.
 */
package com.normerel.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface WatchProgressDao {
    @Query("SELECT positionMs FROM watch_progress WHERE contentKey = :key")
    suspend fun getPosition(key: String): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(item: WatchProgressEntity)
}
