/*
 * Caches one short EPG payload per profile, stream and requested limit, with deletes scoped by
 * profile or global.
 */
package com.normerel.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ShortEpgCacheDao {
    /**
     * Replaces any existing row with the same profileId, streamId and limitRequested triple.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(item: ShortEpgCacheEntity)

    /**
     * These three columns form the primary key, so at most one row matches, and a different limit
     * is a cache miss returning null.
     */
    @Query("SELECT * FROM short_epg_cache WHERE profileId = :profileId AND streamId = :streamId AND limitRequested = :limit LIMIT 1")
    suspend fun get(profileId: Long, streamId: Int, limit: Int): ShortEpgCacheEntity?

    @Query("DELETE FROM short_epg_cache WHERE profileId = :profileId")
    suspend fun clearProfile(profileId: Long)

    @Query("DELETE FROM short_epg_cache")
    suspend fun clearAll()
}
