/*
 * Converts each emitted list of series category entities into domain series categories and passes
 * it to the wrapped downstream collector.
 */
package com.normerel.data.repo

import com.normerel.data.db.SeriesCategoryEntity
import com.normerel.domain.model.SeriesCategory
import kotlinx.coroutines.flow.FlowCollector

class ObserveSeriesCategoriesMapCollector(
    private val collector: FlowCollector<List<SeriesCategory>>,
) : FlowCollector<List<SeriesCategoryEntity>> {
    override suspend fun emit(value: List<SeriesCategoryEntity>) {
        // List order and size are kept, so an empty source list is forwarded as an empty list.
        collector.emit(value.map { SeriesCategory(categoryId = it.categoryId, categoryName = it.categoryName) })
    }
}
