/*
 * Cached raw JSON keyed by profile, stream and requested limit, stamped with a millisecond time.
 */
package com.normerel.data.db

import androidx.room.Entity

@Entity(
    tableName = "short_epg_cache",
    primaryKeys = ["profileId", "streamId", "limitRequested"]
)
data class ShortEpgCacheEntity(
    val profileId: Long,
    val streamId: Int,
    val limitRequested: Int,
    val fetchedAtMs: Long,
    val payloadJson: String
)
