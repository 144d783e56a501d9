/*
 * Keeps a profile's series categories in Room: observe streams them by position, and replaceAll
 * swaps in a whole new set.
 */
package com.normerel.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface SeriesCategoryDao {
    @Query("SELECT * FROM series_categories WHERE profile_id = :profileId ORDER BY position")
    fun observe(profileId: Long): Flow<List<SeriesCategoryEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<SeriesCategoryEntity>)

    @Query("DELETE FROM series_categories WHERE profile_id = :profileId")
    suspend fun clear(profileId: Long)

    /**
     * Clearing first drops categories that are absent from items, and because both steps share one
     * transaction, a failed insert leaves the old set in place.
     */
    @Transaction
    suspend fun replaceAll(profileId: Long, items: List<SeriesCategoryEntity>) {
        clear(profileId)
        upsertAll(items)
    }
}
