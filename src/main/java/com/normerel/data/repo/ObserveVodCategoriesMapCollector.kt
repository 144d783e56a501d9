/*
 * Converts each emitted list of VOD category entities into domain VOD categories, copying id and
 * name, and forwards the result downstream.
 */
package com.normerel.data.repo

import com.normerel.data.db.VodCategoryEntity
import com.normerel.domain.model.VodCategory
import kotlinx.coroutines.flow.FlowCollector

class ObserveVodCategoriesMapCollector(
    private val collector: FlowCollector<List<VodCategory>>,
) : FlowCollector<List<VodCategoryEntity>> {
    override suspend fun emit(value: List<VodCategoryEntity>) {
        // Suspends until the downstream collector has handled the converted list, so the source
        // waits for it.
        collector.emit(
            value.map { VodCategory(categoryId = it.categoryId, categoryName = it.categoryName) },
        )
    }
}
