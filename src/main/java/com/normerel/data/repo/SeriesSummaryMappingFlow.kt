/*
 * Wraps a source flow, and each collect call collects the source afresh through a
 * SeriesSummaryMappingCollector, so callers receive SeriesSummary lists as the source emits.
 */
package com.normerel.data.repo

import com.normerel.data.db.SeriesSummaryEntity
import com.normerel.domain.model.SeriesSummary
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SeriesSummaryMappingFlow(
    private val source: Flow<List<SeriesSummaryEntity>>
) : Flow<List<SeriesSummary>> {
    override suspend fun collect(collector: FlowCollector<List<SeriesSummary>>) {
        source.collect(SeriesSummaryMappingCollector(collector))
    }
}
