/*
 * Forwards each live stream entity list downstream as LiveStream values, one per entity, in the
 * same order, and suspends until the downstream collector has taken the list.
 */
package com.normerel.data.repo

import com.normerel.data.db.LiveStreamEntity
import com.normerel.domain.model.LiveStream
import kotlinx.coroutines.flow.FlowCollector

internal class LiveStreamMappingCollector(
    private val collector: FlowCollector<List<LiveStream>>
) : FlowCollector<List<LiveStreamEntity>> {
    override suspend fun emit(value: List<LiveStreamEntity>) {
        collector.emit(
            value.map {
                // Named arguments copy eight fields across unchanged, so their order here does not
                // affect the result.
                LiveStream(
                    streamId = it.streamId,
                    name = it.name,
                    streamIcon = it.streamIcon,
                    categoryId = it.categoryId,
                    tvArchive = it.tvArchive,
                    tvArchiveDuration = it.tvArchiveDuration,
                    epgChannelId = it.epgChannelId,
                    containerExtension = it.containerExtension
                )
            }
        )
    }
}
