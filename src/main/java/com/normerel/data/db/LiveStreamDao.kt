/*
 * Reads and rewrites one profile's cached live streams in Room, either for one category or for the
 * whole profile. Reads return Flows ordered by position. Writes swap a whole set by deleting the
 * old rows and then inserting the new ones inside a transaction.
 */
package com.normerel.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface LiveStreamDao {
    /**
     * A null categoryId matches no rows, here or in clearCategory, because SQL equality with NULL
     * is never true.
     */
    @Query("SELECT * FROM live_streams WHERE profile_id = :profileId AND category_id = :categoryId ORDER BY position")
    fun observe(profileId: Long, categoryId: String?): Flow<List<LiveStreamEntity>>

    /** Every stream of the profile, whatever its category. */
    @Query("SELECT * FROM live_streams WHERE profile_id = :profileId ORDER BY position")
    fun observeAll(profileId: Long): Flow<List<LiveStreamEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<LiveStreamEntity>)

    @Query("DELETE FROM live_streams WHERE profile_id = :profileId AND category_id = :categoryId")
    suspend fun clearCategory(profileId: Long, categoryId: String?)

    @Query("DELETE FROM live_streams WHERE profile_id = :profileId")
    suspend fun clearAll(profileId: Long)

    /**
     * The delete and the insert commit together, so a failed insert keeps the old rows, and
     * observers never see the emptied set.
     */
    @Transaction
    suspend fun replaceCategory(profileId: Long, categoryId: String?, items: List<LiveStreamEntity>) {
        clearCategory(profileId, categoryId)
        upsertAll(items)
    }

    @Transaction
    suspend fun replaceAll(profileId: Long, items: List<LiveStreamEntity>) {
        clearAll(profileId)
        upsertAll(items)
    }
}
