/*
 * Refreshes the stored series summaries either for one category or for the whole account, packaged
 * as a suspend function object that XtreamRepositoryImpl invokes on the IO dispatcher. It borrows
 * the repository's fetch helper, JSON readers, DAOs and profile id. A category run replaces only
 * that category's rows. A full run replaces every row and, when the unfiltered listing yields
 * nothing, rebuilds it by requesting each locally stored category in turn.
 */
package com.normerel.data.repo

import com.normerel.data.db.SeriesSummaryEntity
import com.normerel.domain.model.XtreamCredentials
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonObject

internal class SeriesSync(
    private val categoryId: String?,
    private val repo: XtreamRepositoryImpl,
    private val credentials: XtreamCredentials,
) : suspend () -> Result<Unit> {
    /**
     * Any fetch, parse or database failure becomes a failed Result instead of being thrown.
     */
    override suspend fun invoke(): Result<Unit> = runCatching {
        if (categoryId != null) {
            val arr = repo.fetchActionArray(credentials, "get_series", categoryId)
            // Position is the raw array index, so skipped elements leave gaps, such as positions 0
            // and 2 when element 1 is not an object.
            val entities = arr.mapIndexedNotNull { index, el ->
                val o = el as? JsonObject ?: return@mapIndexedNotNull null
                // Elements without a readable series_id are dropped; a missing name becomes empty
                // while cover and category stay null.
                val series = repo.int_(o, "series_id") ?: return@mapIndexedNotNull null
                // categoryId is read from each element rather than taken from the requested
                // category.
                SeriesSummaryEntity(
                    profileId = repo.profileId,
                    seriesId = series,
                    name = repo.string(o, "name").orEmpty(),
                    cover = repo.string(o, "cover"),
                    categoryId = repo.categoryIdString(o),
                    position = index,
                )
            }
            // Runs only after the whole listing is mapped, so a failed fetch writes nothing.
            repo.seriesSummaryDao.replaceCategory(repo.profileId, categoryId, entities)
        } else {
            val arr = repo.fetchActionArray(credentials, "get_series", null)
            var entities = arr.mapIndexedNotNull { index, el ->
                val o = el as? JsonObject ?: return@mapIndexedNotNull null
                val series = repo.int_(o, "series_id") ?: return@mapIndexedNotNull null
                SeriesSummaryEntity(
                    profileId = repo.profileId,
                    seriesId = series,
                    name = repo.string(o, "name").orEmpty(),
                    cover = repo.string(o, "cover"),
                    categoryId = repo.categoryIdString(o),
                    position = index,
                )
            }
            // Empty full listing: fetch each category and merge, deduplicated by series id.
            if (entities.isEmpty()) {
                // Takes one snapshot of the locally stored categories. With none stored, the
                // fallback is skipped and an empty list is written.
                val cats = repo.seriesCategoryDao.observe(repo.profileId).first()
                if (cats.isNotEmpty()) {
                    // A repeated series id overwrites the value but keeps its first slot in
                    // iteration order, while position takes the later counter. For example, series
                    // 7 seen first at pos 0 and again at pos 5 stays first in the list with
                    // position 5.
                    val merged = LinkedHashMap<Int, SeriesSummaryEntity>()
                    // Counts accepted elements across all categories, so positions continue from
                    // one category into the next instead of restarting at 0.
                    var pos = 0
                    for (cat in cats) {
                        // One request per category, made one after another; if any of them fails
                        // the whole run fails and nothing is written.
                        val part = repo.fetchActionArray(credentials, "get_series", cat.categoryId)
                        for (el in part) {
                            val o = el as? JsonObject ?: continue
                            val series = repo.int_(o, "series_id") ?: continue
                            merged[series] = SeriesSummaryEntity(
                                profileId = repo.profileId,
                                seriesId = series,
                                name = repo.string(o, "name").orEmpty(),
                                cover = repo.string(o, "cover"),
                                categoryId = repo.categoryIdString(o),
                                position = pos++,
                            )
                        }
                    }
                    entities = merged.values.toList()
                }
            }
            // An empty list is still passed to replaceAll when both the listing and the fallback
            // produce nothing.
            repo.seriesSummaryDao.replaceAll(repo.profileId, entities)
        }
    }
}
