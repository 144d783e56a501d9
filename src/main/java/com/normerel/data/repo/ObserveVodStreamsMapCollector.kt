/*
 * Converts each emitted list of VOD stream entities into domain VOD streams and forwards the new
 * list downstream. Id, name, icon, category and container extension are copied field by field.
 */
package com.normerel.data.repo

import com.normerel.data.db.VodStreamEntity
import com.normerel.domain.model.VodStream
import kotlinx.coroutines.flow.FlowCollector

class ObserveVodStreamsMapCollector(
    private val collector: FlowCollector<List<VodStream>>,
) : FlowCollector<List<VodStreamEntity>> {
    override suspend fun emit(value: List<VodStreamEntity>) {
        collector.emit(
            value.map {
                // Builds a new domain object for each entity, so only domain objects are passed
                // on.
                VodStream(
                    streamId = it.streamId,
                    name = it.name,
                    streamIcon = it.streamIcon,
                    categoryId = it.categoryId,
                    containerExtension = it.containerExtension,
                )
            },
        )
    }
}
