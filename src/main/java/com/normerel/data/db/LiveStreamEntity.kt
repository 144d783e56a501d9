/*
 * Defines one row of the live_streams table: one stream's catalogue data for a profile, with
 * position setting its display order.
 */
package com.normerel.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index serves the per-category reads and deletes, and the single index serves the
 * whole-profile ones.
 */
@Entity(
    tableName = "live_streams",
    indices = [Index("profile_id"), Index("profile_id", "category_id")],
)
data class LiveStreamEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "profile_id") val profileId: Long,
    @ColumnInfo(name = "stream_id") val streamId: Int,
    val name: String,
    @ColumnInfo(name = "stream_icon") val streamIcon: String?,
    @ColumnInfo(name = "category_id") val categoryId: String?,
    @ColumnInfo(name = "tv_archive") val tvArchive: Int,
    @ColumnInfo(name = "tv_archive_duration") val tvArchiveDuration: Int,
    @ColumnInfo(name = "epg_channel_id") val epgChannelId: String?,
    @ColumnInfo(name = "container_extension") val containerExtension: String? = "ts",
    val position: Int = 0,
)
