/*
 * Wraps a source flow, and each collect call collects the source afresh through a
 * LiveCategoryMappingCollector, so callers receive LiveCategory lists.
 */
package com.normerel.data.repo

import com.normerel.data.db.LiveCategoryEntity
import com.normerel.domain.model.LiveCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LiveCategoryMappingFlow(
    private val source: Flow<List<LiveCategoryEntity>>
) : Flow<List<LiveCategory>> {
    override suspend fun collect(collector: FlowCollector<List<LiveCategory>>) {
        source.collect(LiveCategoryMappingCollector(collector))
    }
}
