/*
 * Wraps a source flow so that collectors receive EpgEntry lists: every collect call collects the
 * source anew through an EpgEntryMappingCollector.
 */
package com.normerel.data.repo

import com.normerel.data.db.EpgProgramEntity
import com.normerel.domain.model.EpgEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EpgEntryMappingFlow(
    private val source: Flow<List<EpgProgramEntity>>
) : Flow<List<EpgEntry>> {
    override suspend fun collect(collector: FlowCollector<List<EpgEntry>>) {
        source.collect(EpgEntryMappingCollector(collector))
    }
}
