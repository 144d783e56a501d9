/*
 * Pairs a non-null series category id with its name string.
 */
package com.normerel.domain.model

data class SeriesCategory(
    val categoryId: String,
    val categoryName: String,
)
