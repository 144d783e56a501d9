/*
 * Pairs a category id with its display name, both of which are non-null strings.
 */
package com.normerel.domain.model

data class VodCategory(
    val categoryId: String,
    val categoryName: String
)
