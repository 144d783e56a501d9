/*
 * Forwards each category entity list downstream as LiveCategory values, one per entity, in the
 * same order, and forwards an empty list as empty.
 */
package com.normerel.data.repo

import com.normerel.data.db.LiveCategoryEntity
import com.normerel.domain.model.LiveCategory
import kotlinx.coroutines.flow.FlowCollector

internal class LiveCategoryMappingCollector(
    private val collector: FlowCollector<List<LiveCategory>>
) : FlowCollector<List<LiveCategoryEntity>> {
    override suspend fun emit(value: List<LiveCategoryEntity>) {
        collector.emit(
            value.map {
                // Only categoryId and categoryName carry over.
                LiveCategory(
                    categoryId = it.categoryId,
                    categoryName = it.categoryName
                )
            }
        )
    }
}
