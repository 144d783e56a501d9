/*
 * Saved playback state for one content key, with times in milliseconds and an update stamp.
 */
package com.normerel.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "watch_progress")
data class WatchProgressEntity(
    @PrimaryKey val contentKey: String,
    val positionMs: Long,
    val durationMs: Long,
    val updatedAt: Long,
)
