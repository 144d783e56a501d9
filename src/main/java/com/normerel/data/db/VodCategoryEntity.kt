package com.normerel.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Nothing stops duplicate categoryIds per profile except clearing before insert.
 */
@Entity(tableName = "vod_categories")
data class VodCategoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val profileId: Long,
    val categoryId: String,
    val categoryName: String,
    val position: Int = 0
)
