/*
 * Defines one row of series_categories, a category owned by a profile and ordered by position.
 */
package com.normerel.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "series_categories",
    indices = [Index("profile_id")],
)
/**
 * The id is generated, so nothing here stops the same categoryId from appearing twice for one
 * profile.
 */
data class SeriesCategoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "profile_id") val profileId: Long,
    @ColumnInfo(name = "category_id") val categoryId: String,
    @ColumnInfo(name = "category_name") val categoryName: String,
    val position: Int = 0,
)
