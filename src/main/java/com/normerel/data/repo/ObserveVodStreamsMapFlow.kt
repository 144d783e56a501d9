/*
 * A cold flow that presents the VOD stream entity source as lists of domain VOD streams. Every
 * upstream emission is mapped through the matching collector wrapper.
 */
package com.normerel.data.repo

import com.normerel.data.db.VodStreamEntity
import com.normerel.domain.model.VodStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow mapping for [observeVodStreams]. */
class ObserveVodStreamsMapFlow(
    private val source: Flow<List<VodStreamEntity>>,
) : Flow<List<VodStream>> {
    override suspend fun collect(collector: FlowCollector<List<VodStream>>) {
        // The downstream collector gets one converted list per source emission, in the same order.
        source.collect(ObserveVodStreamsMapCollector(collector))
    }
}
