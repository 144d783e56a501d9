/*
 * Keeps each profile's VOD category list as a replaceable snapshot that observers read in position
 * order.
 */
package com.normerel.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface VodCategoryDao {
    /**
     * The Flow re-emits whenever vod_categories changes, including changes made for other
     * profiles.
     */
    @Query("SELECT * FROM vod_categories WHERE profileId = :profileId ORDER BY position ASC")
    fun observe(profileId: Long): Flow<List<VodCategoryEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<VodCategoryEntity>)

    @Query("DELETE FROM vod_categories WHERE profileId = :profileId")
    suspend fun clear(profileId: Long)

    /**
     * Delete and insert share one transaction, so a failed insert keeps the old list and readers
     * never see it empty midway.
     */
    @Transaction
    suspend fun replaceAll(profileId: Long, items: List<VodCategoryEntity>) {
        clear(profileId)
        upsertAll(items)
    }
}
