/*
 * A cold flow that exposes the VOD category entity source as domain VOD categories. Work happens
 * only when it is collected, and each upstream list is mapped by the companion collector.
 */
package com.normerel.data.repo

import com.normerel.data.db.VodCategoryEntity
import com.normerel.domain.model.VodCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow mapping for [observeVodCategories]. */
class ObserveVodCategoriesMapFlow(
    private val source: Flow<List<VodCategoryEntity>>,
) : Flow<List<VodCategory>> {
    override suspend fun collect(collector: FlowCollector<List<VodCategory>>) {
        // Exceptions from the source or from the downstream collector propagate out of this call.
        source.collect(ObserveVodCategoriesMapCollector(collector))
    }
}
