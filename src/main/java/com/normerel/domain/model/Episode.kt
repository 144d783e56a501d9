/*
 * One episode record, with season and episode number held as nullable strings rather than numbers.
 */
package com.normerel.domain.model

data class Episode(
    val id: Int,
    val title: String?,
    val containerExtension: String?,
    val season: String?,
    val episodeNum: String?,
)
