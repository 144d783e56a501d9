/*
 * Room row for one guide program on a profile's channel, with times in milliseconds; indexed for
 * per-channel lookups and end-time pruning.
 */
package com.normerel.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "epg_programs",
    indices = [Index("profileId", "channelId"), Index("endMs")]
)
data class EpgProgramEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val profileId: Long,
    val channelId: String,
    val startMs: Long,
    val endMs: Long,
    val title: String?,
    val description: String?
)
