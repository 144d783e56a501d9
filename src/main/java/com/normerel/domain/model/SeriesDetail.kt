/*
 * Holds one series' full details, with episodes grouped in a map keyed by season as a string;
 * other text fields default to null.
 */
package com.normerel.domain.model

data class SeriesDetail(
    val seriesId: Int,
    val name: String,
    val cover: String?,
    val plot: String? = null,
    val cast: String? = null,
    val director: String? = null,
    val genre: String? = null,
    val releaseDate: String? = null,
    val rating: String? = null,
    val episodeRunTime: String? = null,
    val episodesBySeason: Map<String, List<Episode>>,
    val categoryId: String? = null
)
