/*
 * Room queries over guide programs, each scoped to one profile: a live flow per channel ordered by
 * start time, a count, bulk insert-or-replace, a full clear, and pruning by end time.
 */
package com.normerel.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface EpgDao {
    @Query("SELECT * FROM epg_programs WHERE profileId = :profileId AND channelId = :streamId ORDER BY startMs")
    fun observeForStream(profileId: Long, streamId: Int): Flow<List<EpgProgramEntity>>

    @Query("SELECT COUNT(*) FROM epg_programs WHERE profileId = :profileId")
    suspend fun count(profileId: Long): Int

    /**
     * Conflicts can arise only on id; entities left at id 0 get new ids, so inserting the same
     * program twice makes two rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<EpgProgramEntity>)

    @Query("DELETE FROM epg_programs WHERE profileId = :profileId")
    suspend fun clear(profileId: Long)

    /** Drop programs that ended before [beforeMs]. */
    @Query("DELETE FROM epg_programs WHERE profileId = :profileId AND endMs < :beforeMs")
    suspend fun deleteOlderThan(profileId: Long, beforeMs: Long)
}
