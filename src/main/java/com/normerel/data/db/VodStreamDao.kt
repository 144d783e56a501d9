/*
 * Keeps a per-profile cache of VOD streams in Room. Readers get a live list for one category.
 * Writers swap out either one category or every row of the profile.
 */
package com.normerel.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface VodStreamDao {
    /**
     * Emits again whenever the table changes, with rows sorted by their stored position.
     */
    @Query("SELECT * FROM vod_streams WHERE profileId = :profileId AND categoryId = :categoryId ORDER BY `position`")
    fun observe(profileId: Long, categoryId: String): Flow<List<VodStreamEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<VodStreamEntity>)

    @Query("DELETE FROM vod_streams WHERE profileId = :profileId AND categoryId = :categoryId")
    suspend fun clearCategory(profileId: Long, categoryId: String)

    @Query("DELETE FROM vod_streams WHERE profileId = :profileId")
    suspend fun clearAll(profileId: Long)

    /**
     * Deletes first because rows with id 0 get fresh generated keys, so REPLACE alone would keep
     * the old rows. The transaction makes the delete and insert one atomic step.
     */
    @Transaction
    suspend fun replaceCategory(profileId: Long, categoryId: String, items: List<VodStreamEntity>) {
        clearCategory(profileId, categoryId)
        upsertAll(items)
    }

    @Transaction
    suspend fun replaceAll(profileId: Long, items: List<VodStreamEntity>) {
        clearAll(profileId)
        upsertAll(items)
    }
}
