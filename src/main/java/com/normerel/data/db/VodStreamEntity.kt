/*
 * Room row for one cached stream of a profile, keyed by a generated id rather than streamId.
 */
package com.normerel.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "vod_streams")
data class VodStreamEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val profileId: Long,
    val streamId: Int,
    val name: String,
    val streamIcon: String?,
    val categoryId: String?,
    val containerExtension: String?,
    val `position`: Int = 0,
)
