/*
 * Persists the playback position for each content key through the DAO and reads it back. Each save
 * passes the current wall-clock time as updatedAt.
 */
package com.normerel.data.repo

import com.normerel.data.db.WatchProgressDao
import com.normerel.data.db.WatchProgressEntity
import com.normerel.domain.repository.WatchProgressRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class WatchProgressRepositoryImpl @Inject constructor(
    private val dao: WatchProgressDao,
) : WatchProgressRepository {
    override suspend fun saveProgress(contentKey: String, positionMs: Long, durationMs: Long) {
        dao.upsert(
            WatchProgressEntity(
                contentKey = contentKey,
                positionMs = positionMs,
                durationMs = durationMs,
                updatedAt = System.currentTimeMillis(),
            ),
        )
    }

    /**
     * A key with no stored position yields 0, so callers get the start of the content.
     */
    override suspend fun getProgress(contentKey: String): Long = dao.getPosition(contentKey) ?: 0L
}
