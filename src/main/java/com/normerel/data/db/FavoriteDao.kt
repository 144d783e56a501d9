/*
 * Room access to per-profile favorites keyed by type and item id: a live flow of ids, insert,
 * delete, and a count used as an existence check.
 */
package com.normerel.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteDao {
    @Query("SELECT itemId FROM favorites WHERE profileId = :profileId AND type = :type")
    fun observeIds(profileId: Long, type: String): Flow<List<Int>>

    /**
     * IGNORE together with the unique profileId/type/itemId index makes adding an existing
     * favorite a no-op.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(item: FavoriteEntity)

    @Query("DELETE FROM favorites WHERE profileId = :profileId AND type = :type AND itemId = :itemId")
    suspend fun delete(profileId: Long, type: String, itemId: Int)

    @Query("SELECT COUNT(*) FROM favorites WHERE profileId = :profileId AND type = :type AND itemId = :itemId")
    suspend fun count(profileId: Long, type: String, itemId: Int): Int
}
