package com.normerel.data.repo

import com.normerel.data.db.LiveStreamEntity
import com.normerel.domain.model.LiveStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each emitted list of stream entities to domain live streams.
internal class LiveStreamMappingFlow(
    private val source: Flow<List<LiveStreamEntity>>
) : Flow<List<LiveStream>> {
    /**
     * Errors and cancellation from source pass through collect unchanged, since nothing here
     * catches them.
     */
    override suspend fun collect(collector: FlowCollector<List<LiveStream>>) {
        source.collect(LiveStreamMappingCollector(collector))
    }
}
