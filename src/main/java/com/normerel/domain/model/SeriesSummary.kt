/*
 * Holds a short form of a series, where cover and categoryId may be null but have no defaults.
 */
package com.normerel.domain.model

data class SeriesSummary(
    val seriesId: Int,
    val name: String,
    val cover: String?,
    val categoryId: String?
)
