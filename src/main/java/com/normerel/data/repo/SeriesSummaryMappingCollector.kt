/*
 * Forwards each series entity list downstream as SeriesSummary values, one per entity, keeping
 * their order.
 */
package com.normerel.data.repo

import com.normerel.data.db.SeriesSummaryEntity
import com.normerel.domain.model.SeriesSummary
import kotlinx.coroutines.flow.FlowCollector

internal class SeriesSummaryMappingCollector(
    private val collector: FlowCollector<List<SeriesSummary>>
) : FlowCollector<List<SeriesSummaryEntity>> {
    override suspend fun emit(value: List<SeriesSummaryEntity>) =
        collector.emit(value.map {
            // Arguments are positional, so any change to SeriesSummary's parameter order must be
            // mirrored here.
            SeriesSummary(
                it.seriesId,
                it.name,
                it.cover,
                it.categoryId
            )
        })
}
