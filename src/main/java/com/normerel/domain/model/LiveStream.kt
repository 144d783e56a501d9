/*
 * Immutable live stream value; containerExtension alone defaults to null and may be omitted.
 */
package com.normerel.domain.model

data class LiveStream(
    val streamId: Int,
    val name: String,
    val streamIcon: String?,
    val categoryId: String?,
    val tvArchive: Int,
    val tvArchiveDuration: Int,
    val epgChannelId: String?,
    val containerExtension: String? = null,
)
