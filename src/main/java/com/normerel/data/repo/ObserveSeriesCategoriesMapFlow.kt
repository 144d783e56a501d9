/*
 * A cold flow that presents a source of series category entity lists as domain lists. Nothing runs
 * until it is collected, and then the source is collected through the mapping collector.
 */
package com.normerel.data.repo

import com.normerel.data.db.SeriesCategoryEntity
import com.normerel.domain.model.SeriesCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow mapping for [observeSeriesCategories]. */
class ObserveSeriesCategoriesMapFlow(
    private val source: Flow<List<SeriesCategoryEntity>>,
) : Flow<List<SeriesCategory>> {
    override suspend fun collect(collector: FlowCollector<List<SeriesCategory>>) {
        // Each call starts a new collection of the source.
        source.collect(ObserveSeriesCategoriesMapCollector(collector))
    }
}
