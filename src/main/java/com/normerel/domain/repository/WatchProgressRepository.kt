/*
 * Reads and saves playback positions in milliseconds keyed by a content string.
 */
package com.normerel.domain.repository

interface WatchProgressRepository {
    suspend fun getProgress(contentKey: String): Long
    suspend fun saveProgress(contentKey: String, positionMs: Long, durationMs: Long)
}
