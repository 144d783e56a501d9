/*
 * Forwards each program entity list downstream as EpgEntry values, one per entity, keeping their
 * order.
 */
package com.normerel.data.repo

import com.normerel.data.db.EpgProgramEntity
import com.normerel.domain.model.EpgEntry
import kotlinx.coroutines.flow.FlowCollector

internal class EpgEntryMappingCollector(
    private val collector: FlowCollector<List<EpgEntry>>
) : FlowCollector<List<EpgProgramEntity>> {
    override suspend fun emit(value: List<EpgProgramEntity>) =
        collector.emit(value.map {
            // Arguments are positional, so they must follow EpgEntry's parameter order, and the id
            // becomes its toString() text.
            EpgEntry(
                it.id.toString(),
                it.title,
                it.description,
                it.startMs,
                it.endMs
            )
        })
}
