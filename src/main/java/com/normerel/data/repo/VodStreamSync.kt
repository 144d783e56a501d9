/*
 * Downloads the VOD stream list for one profile through fetchActionArray and stores it with
 * vodStreamDao. With a category id, the fetched rows replace only that category's rows. Without
 * one, the unfiltered listing replaces all of the profile's rows. If that listing yields no usable
 * entries, the stored categories are fetched one at a time and merged by stream id. Any exception
 * thrown inside run becomes a failed Result instead of propagating.
 */
package com.normerel.data.repo

import com.normerel.data.db.VodStreamEntity
import com.normerel.domain.model.XtreamCredentials
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonObject

internal class VodStreamSync(
    private val categoryId: String?,
    private val impl: XtreamRepositoryImpl,
    private val credentials: XtreamCredentials,
) {

    suspend fun run(): Result<Unit> = runCatching {
        with(impl) {
            if (categoryId != null) {
                val arr = impl.fetchActionArray(credentials, "get_vod_streams", categoryId)
                // Position is the index in the raw array, so skipped elements leave gaps: if
                // element 1 is not an object or lacks stream_id, the kept rows get positions 0 and
                // 2.
                val entities = arr.mapIndexedNotNull { index, el ->
                    val o = el as? JsonObject ?: return@mapIndexedNotNull null
                    VodStreamEntity(
                        profileId = impl.profileId,
                        streamId = o.int("stream_id") ?: return@mapIndexedNotNull null,
                        name = o.string("name") ?: "",
                        streamIcon = o.string("stream_icon"),
                        categoryId = o.categoryIdString(),
                        containerExtension = o.string("container_extension"),
                        position = index,
                    )
                }
                impl.vodStreamDao.replaceCategory(impl.profileId, categoryId, entities)
            } else {
                val arr = impl.fetchActionArray(credentials, "get_vod_streams", null)
                var entities = arr.mapIndexedNotNull { index, el ->
                    val o = el as? JsonObject ?: return@mapIndexedNotNull null
                    VodStreamEntity(
                        profileId = impl.profileId,
                        streamId = o.int("stream_id") ?: return@mapIndexedNotNull null,
                        name = o.string("name") ?: "",
                        streamIcon = o.string("stream_icon"),
                        categoryId = o.categoryIdString(),
                        containerExtension = o.string("container_extension"),
                        position = index,
                    )
                }
                // An empty unfiltered listing falls back to fetching each known category,
                // de-duplicated by stream id.
                if (entities.isEmpty()) {
                    // first() takes a single snapshot of the stored category list rather than
                    // following later updates.
                    val cats = impl.vodCategoryDao.observe(impl.profileId).first()
                    // With no stored categories, entities stays empty and replaceAll still runs
                    // with an empty list.
                    if (cats.isNotEmpty()) {
                        // An insertion-ordered map keeps each stream at its first slot. A repeat
                        // overwrites the stored row, so the later category's data and position
                        // win. Example: stream 7 seen at pos 0 in category A and again at pos 5 in
                        // category B stays first in the list but gets position 5.
                        val byId = linkedMapOf<Int, VodStreamEntity>()
                        // pos counts every accepted element across all categories, duplicates
                        // included, so positions can skip numbers.
                        var pos = 0
                        for (cat in cats) {
                            val sub = impl.fetchActionArray(credentials, "get_vod_streams", cat.categoryId)
                            for (el in sub) {
                                val o = el as? JsonObject ?: continue
                                val sid = o.int("stream_id") ?: continue
                                byId[sid] = VodStreamEntity(
                                    profileId = impl.profileId,
                                    streamId = sid,
                                    name = o.string("name") ?: "",
                                    streamIcon = o.string("stream_icon"),
                                    categoryId = o.categoryIdString(),
                                    containerExtension = o.string("container_extension"),
                                    position = pos++,
                                )
                            }
                        }
                        entities = byId.values.toList()
                    }
                }
                impl.vodStreamDao.replaceAll(impl.profileId, entities)
            }
        }
    }
}
