/*
 * Holds one video item, where only streamId and name are required to be non-null.
 */
package com.normerel.domain.model

data class VodStream(
    val streamId: Int,
    val name: String,
    val streamIcon: String?,
    val categoryId: String?,
    val containerExtension: String?
)
