/*
 * One live category of a profile, keeping the source's categoryId and a position used for
 * ordering; position defaults to 0.
 */
package com.normerel.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "live_categories",
    indices = [Index("profileId")]
)
data class LiveCategoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val profileId: Long,
    val categoryId: String,
    val categoryName: String,
    val position: Int = 0
)
