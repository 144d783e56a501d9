package com.normerel.domain.model

/** A live-channel category. */
data class LiveCategory(
    val categoryId: String,
    val categoryName: String,
)
