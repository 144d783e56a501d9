/*
 * Reads and rewrites the cached series list, scoped by profile and optionally by category, with
 * the replace methods deleting before inserting.
 */
package com.normerel.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface SeriesSummaryDao {
    /**
     * Passing null for categoryId returns every category for the profile, so rows whose categoryId
     * is null only appear then.
     */
    @Query("SELECT * FROM series_summaries WHERE profileId = :profileId AND (:categoryId IS NULL OR categoryId = :categoryId) ORDER BY position ASC")
    fun observe(profileId: Long, categoryId: String?): Flow<List<SeriesSummaryEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<SeriesSummaryEntity>)

    @Query("DELETE FROM series_summaries WHERE profileId = :profileId")
    suspend fun clearAll(profileId: Long)

    @Query("DELETE FROM series_summaries WHERE profileId = :profileId AND categoryId = :categoryId")
    suspend fun clearCategory(profileId: Long, categoryId: String)

    /**
     * Runs in one transaction, so an insert failure rolls back the delete and observers never see
     * the emptied table.
     */
    @Transaction
    suspend fun replaceAll(profileId: Long, items: List<SeriesSummaryEntity>) { clearAll(profileId); upsertAll(items) }

    @Transaction
    suspend fun replaceCategory(profileId: Long, categoryId: String, items: List<SeriesSummaryEntity>) {
        clearCategory(profileId, categoryId)
        upsertAll(items)
    }
}
