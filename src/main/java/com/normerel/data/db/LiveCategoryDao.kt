/*
 * Room access to a profile's live categories, read as a flow ordered by position.
 */
package com.normerel.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface LiveCategoryDao {
    @Query("SELECT * FROM live_categories WHERE profileId = :profileId ORDER BY position")
    fun observe(profileId: Long): Flow<List<LiveCategoryEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<LiveCategoryEntity>)

    @Query("DELETE FROM live_categories WHERE profileId = :profileId")
    suspend fun clear(profileId: Long)

    /**
     * Clear and insert run in one transaction, so observers never see the profile emptied between
     * them; other profiles' rows are untouched.
     */
    @Transaction
    suspend fun replaceAll(profileId: Long, items: List<LiveCategoryEntity>) {
        clear(profileId); upsertAll(items)
    }
}
