/*
 * One cached series row per profile, where a surrogate id lets seriesId repeat and position orders
 * display.
 */
package com.normerel.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "series_summaries")
data class SeriesSummaryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val profileId: Long,
    val seriesId: Int,
    val name: String,
    val cover: String?,
    val categoryId: String?,
    val position: Int = 0
)
