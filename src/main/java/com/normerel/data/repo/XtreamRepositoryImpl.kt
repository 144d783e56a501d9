/*
 * Talks to the Xtream panel and keeps its catalogue in the local database: sign-in, live, VOD and
 * series categories and streams, series detail, and programme guide data. Sync methods fetch JSON
 * through fetchJson, map elements with the shared int_ and string readers, and replace stored rows
 * under the fixed profileId. Observe methods wrap DAO flows in mapping flows, so screens see new
 * data once a sync writes it. Network and parse failures surface as failed Results through
 * runCatching, and the VOD and series syncs run in VodStreamSync and SeriesSync, which call back
 * into the internal members here.
 */
package com.normerel.data.repo

import com.normerel.data.db.EpgDao
import com.normerel.data.db.LiveCategoryDao
import com.normerel.data.db.LiveCategoryEntity
import com.normerel.data.db.LiveStreamDao
import com.normerel.data.db.LiveStreamEntity
import com.normerel.data.db.SeriesCategoryDao
import com.normerel.data.db.SeriesCategoryEntity
import com.normerel.data.db.SeriesSummaryDao
import com.normerel.data.db.ShortEpgCacheDao
import com.normerel.data.db.ShortEpgCacheEntity
import com.normerel.data.db.VodCategoryDao
import com.normerel.data.db.VodCategoryEntity
import com.normerel.data.db.VodStreamDao
import com.normerel.data.network.XtreamApi
import com.normerel.data.prefs.AppPreferencesDataSource
import com.normerel.data.xmltv.XmlTvParser
import com.normerel.domain.model.CatchupWindow
import com.normerel.domain.model.EpgEntry
import com.normerel.domain.model.Episode
import com.normerel.domain.model.LiveCategory
import com.normerel.domain.model.LiveStream
import com.normerel.domain.model.SeriesCategory
import com.normerel.domain.model.SeriesDetail
import com.normerel.domain.model.SeriesSummary
import com.normerel.domain.model.ServerInfo
import com.normerel.domain.model.UserInfo
import com.normerel.domain.model.VodCategory
import com.normerel.domain.model.VodStream
import com.normerel.domain.model.XtreamCredentials
import com.normerel.domain.repository.XtreamRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * The DAOs and helpers marked internal are read by VodStreamSync and SeriesSync through this
 * instance, so changing their names or behaviour affects those syncs too.
 */
@Singleton
class XtreamRepositoryImpl @Inject constructor(
    private val api: XtreamApi,
    private val liveCategoryDao: LiveCategoryDao,
    private val liveStreamDao: LiveStreamDao,
    internal val vodCategoryDao: VodCategoryDao,
    internal val vodStreamDao: VodStreamDao,
    internal val seriesCategoryDao: SeriesCategoryDao,
    internal val seriesSummaryDao: SeriesSummaryDao,
    private val epgDao: EpgDao,
    private val shortEpgCacheDao: ShortEpgCacheDao,
    private val prefs: AppPreferencesDataSource,
    private val xmlTvParser: XmlTvParser,
) : XtreamRepository {

    /** Every row is stored under this one fixed profile, as in FavoritesRepositoryImpl. */
    internal val profileId = 1L

    /**
     * One parser serves both panel replies and cached short-EPG payloads.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override suspend fun login(credentials: XtreamCredentials): Result<Pair<UserInfo, ServerInfo>> =
        withContext(Dispatchers.IO) {
            runCatching {
                // Sign-in succeeds only when the reply is an object whose user_info.auth reads as
                // 1, whether sent as 1 or "1"; anything else, including a missing auth, fails with
                // AUTH_FAILED.
                val root = fetchJson(credentials) as? JsonObject ?: error(AUTH_FAILED)
                val u = root["user_info"] as? JsonObject
                if (u == null || int_(u, "auth") != 1) error(AUTH_FAILED)
                // A missing server_info is not an error: url and port become empty strings and the
                // other server fields null.
                val s = root["server_info"] as? JsonObject ?: JsonObject(emptyMap())
                // username falls back to the one typed in, and non-primitive entries in
                // allowed_output_formats are skipped.
                val user = UserInfo(
                    username = string(u, "username") ?: credentials.username,
                    status = string(u, "status"),
                    expDate = string(u, "exp_date"),
                    maxConnections = string(u, "max_connections"),
                    activeCons = string(u, "active_cons"),
                    allowedOutputFormats = (u["allowed_output_formats"] as? JsonArray)
                        ?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }.orEmpty(),
                )
                // A timestamp_now that is not a whole number becomes null rather than failing the
                // sign-in.
                val server = ServerInfo(
                    url = string(s, "url").orEmpty(),
                    port = string(s, "port").orEmpty(),
                    httpsPort = string(s, "https_port"),
                    serverProtocol = string(s, "server_protocol"),
                    timezone = string(s, "timezone"),
                    timestampNow = string(s, "timestamp_now")?.toLongOrNull(),
                )
                // Saved only after the whole reply has been read, so a failed sign-in leaves the
                // stored expiry date unchanged.
                prefs.setXtreamExpDate(user.expDate)
                user to server
            }
        }

    // ── Live ──────────────────────────────────────────────────────────────────

    override fun observeLiveCategories(): Flow<List<LiveCategory>> =
        LiveCategoryMappingFlow(liveCategoryDao.observe(profileId))

    /**
     * A null category observes every stream of the profile, matching a full syncLiveStreams.
     */
    override fun observeLiveStreams(categoryId: String?): Flow<List<LiveStream>> =
        LiveStreamMappingFlow(
            if (categoryId == null) liveStreamDao.observeAll(profileId) else liveStreamDao.observe(profileId, categoryId)
        )

    override suspend fun syncLiveCategories(credentials: XtreamCredentials): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                liveCategoryDao.replaceAll(profileId, fetchCategories(credentials, "get_live_categories") { id, name, pos ->
                    LiveCategoryEntity(profileId = profileId, categoryId = id, categoryName = name, position = pos)
                })
            }
        }

    override suspend fun syncLiveStreams(credentials: XtreamCredentials, categoryId: String?): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                // A null categoryId leaves category_id out of the request, so the panel lists
                // every live stream.
                val arr = fetchActionArray(credentials, "get_live_streams", categoryId)
                val entities = arr.mapIndexedNotNull { index, el ->
                    val o = el as? JsonObject ?: return@mapIndexedNotNull null
                    // A stream without a readable stream_id is dropped; archive fields default to
                    // 0 and position is the raw array index.
                    LiveStreamEntity(
                        profileId = profileId,
                        streamId = o.int("stream_id") ?: return@mapIndexedNotNull null,
                        name = o.string("name").orEmpty(),
                        streamIcon = o.string("stream_icon"),
                        categoryId = o.categoryIdString(),
                        tvArchive = o.int("tv_archive") ?: 0,
                        tvArchiveDuration = o.int("tv_archive_duration") ?: 0,
                        epgChannelId = o.string("epg_channel_id"),
                        containerExtension = o.string("container_extension"),
                        position = index,
                    )
                }
                // A category sync replaces only that category through replaceCategory; a full sync
                // hands the whole list to replaceAll.
                if (categoryId != null) liveStreamDao.replaceCategory(profileId, categoryId, entities)
                else liveStreamDao.replaceAll(profileId, entities)
            }
        }

    // ── VOD ───────────────────────────────────────────────────────────────────

    override fun observeVodCategories(): Flow<List<VodCategory>> =
        ObserveVodCategoriesMapFlow(vodCategoryDao.observe(profileId))

    override fun observeVodStreams(categoryId: String): Flow<List<VodStream>> =
        ObserveVodStreamsMapFlow(vodStreamDao.observe(profileId, categoryId))

    override suspend fun syncVodCategories(credentials: XtreamCredentials): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                vodCategoryDao.replaceAll(profileId, fetchCategories(credentials, "get_vod_categories") { id, name, pos ->
                    VodCategoryEntity(profileId = profileId, categoryId = id, categoryName = name, position = pos)
                })
            }
        }

    /**
     * The Result comes from VodStreamSync.run, which receives this repository to reach its DAOs
     * and readers.
     */
    override suspend fun syncVodStreams(credentials: XtreamCredentials, categoryId: String?): Result<Unit> =
        withContext(Dispatchers.IO) { VodStreamSync(categoryId, this@XtreamRepositoryImpl, credentials).run() }

    // ── Series ────────────────────────────────────────────────────────────────

    override fun observeSeriesCategories(): Flow<List<SeriesCategory>> =
        ObserveSeriesCategoriesMapFlow(seriesCategoryDao.observe(profileId))

    override fun observeSeries(categoryId: String): Flow<List<SeriesSummary>> =
        SeriesSummaryMappingFlow(seriesSummaryDao.observe(profileId, categoryId))

    override suspend fun syncSeriesCategories(credentials: XtreamCredentials): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                seriesCategoryDao.replaceAll(profileId, fetchCategories(credentials, "get_series_categories") { id, name, pos ->
                    SeriesCategoryEntity(profileId = profileId, categoryId = id, categoryName = name, position = pos)
                })
            }
        }

    /**
     * SeriesSync is a suspend function object, so the trailing call runs the sync and returns its
     * Result.
     */
    override suspend fun syncSeries(credentials: XtreamCredentials, categoryId: String?): Result<Unit> =
        withContext(Dispatchers.IO) { SeriesSync(categoryId, this@XtreamRepositoryImpl, credentials)() }

    override suspend fun fetchSeriesDetail(credentials: XtreamCredentials, seriesId: Int): Result<SeriesDetail> =
        withContext(Dispatchers.IO) {
            runCatching {
                // A reply that is not an object gives a detail with an empty name and no seasons
                // instead of a failure.
                val root = fetchJson(credentials, "get_series_info", seriesId = seriesId) as? JsonObject
                    ?: JsonObject(emptyMap())
                val info = root["info"] as? JsonObject ?: JsonObject(emptyMap())
                // episodes maps season keys to episode arrays; a value that is not an array yields
                // an empty season, and episodes without a numeric id are dropped.
                val seasons = (root["episodes"] as? JsonObject).orEmpty().mapValues { (_, list) ->
                    (list as? JsonArray).orEmpty().mapNotNull { el ->
                        val e = el as? JsonObject ?: return@mapNotNull null
                        Episode(
                            id = e.int("id") ?: return@mapNotNull null,
                            title = e.string("title"),
                            containerExtension = e.string("container_extension"),
                            season = e.string("season"),
                            episodeNum = e.string("episode_num"),
                        )
                    }
                }
                // Seasons are ordered by the first number in their key, with ties broken by
                // SeasonNameSelector. For example keys "10", "2" and "Specials" come out as 2, 10,
                // Specials, and a number too big for Int also sorts last. associate keeps this
                // order because it builds a LinkedHashMap.
                val ordered = seasons.entries
                    .sortedWith(compareBy(SeasonSortKeySelector(this@XtreamRepositoryImpl), SeasonNameSelector))
                    .associate { it.key to it.value }
                SeriesDetail(
                    seriesId = seriesId,
                    name = info.string("name").orEmpty(),
                    cover = info.string("cover"),
                    plot = info.string("plot"),
                    cast = info.string("cast"),
                    director = info.string("director"),
                    genre = info.string("genre"),
                    releaseDate = info.string("releaseDate"),
                    rating = info.string("rating"),
                    episodeRunTime = info.string("episode_run_time"),
                    episodesBySeason = ordered,
                    categoryId = info.categoryIdString(),
                )
            }
        }

    /** Seasons sort by the first number in their key; keys without one go last. */
    internal fun seasonSortKey(season: String): Int =
        SEASON_NUMBER.find(season)?.value?.toIntOrNull() ?: Int.MAX_VALUE

    // ── EPG ───────────────────────────────────────────────────────────────────

    override fun observeEpgForStream(streamId: Int): Flow<List<EpgEntry>> =
        EpgEntryMappingFlow(epgDao.observeForStream(profileId, streamId))

    /**
     * XMLTV names channels by the streams' epg_channel_id, while rows are keyed by stream id, the
     * key observeForStream looks up: each programme is stored once per stream of its channel.
     */
    override suspend fun importXmltv(credentials: XtreamCredentials): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                // Maps each channel id to the stream ids that carry it, for example channel ch1
                // listed by streams 5 and 9 gives ch1 → [5, 9]; streams with a blank channel or no
                // stream id are left out.
                val streamIdsByChannel = fetchActionArray(credentials, "get_live_streams", null)
                    .mapNotNull { el ->
                        val o = el as? JsonObject ?: return@mapNotNull null
                        val channel = o.string("epg_channel_id")?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                        channel to (o.int("stream_id") ?: return@mapNotNull null)
                    }
                    .groupBy({ it.first }, { it.second })
                // Requested after the stream list, so a failed list request skips the guide
                // download.
                val resp = api.xmltv(credentials.username, credentials.password)
                if (!resp.isSuccessful) error("HTTP ${resp.code()}")
                // use closes the stream once parsing ends; a missing body gives no programmes.
                val programmes = resp.body()?.byteStream()?.use { xmlTvParser.parse(profileId, it) }.orEmpty()
                // Each programme becomes one row per stream of its channel, with the stream id
                // written as text into channelId; programmes whose channel no stream lists are
                // dropped.
                val rows = programmes.flatMap { p ->
                    streamIdsByChannel[p.channelId].orEmpty().map { p.copy(channelId = it.toString()) }
                }
                // The old guide is cleared only once the new rows are built, so a failed download
                // or parse keeps it.
                epgDao.clear(profileId)
                epgDao.upsertAll(rows)
                // This is the time ensureEpgImported measures maxAgeMs against.
                prefs.setLastXmltvImportMs(System.currentTimeMillis())
            }
        }

    /** True when an import ran; false when the stored guide is younger than [maxAgeMs]. */
    override suspend fun ensureEpgImported(credentials: XtreamCredentials, maxAgeMs: Long): Result<Boolean> =
        runCatching {
            // Runs on the caller's dispatcher; importXmltv moves to IO itself.
            val last = prefs.lastXmltvImportMs.first()
            // An empty guide forces an import whatever the timestamp. For example with rows
            // present, maxAgeMs of 6 hours and the last import 2 hours ago, it returns false
            // without a request.
            if (epgDao.count(profileId) > 0 && System.currentTimeMillis() - last < maxAgeMs) return@runCatching false
            // getOrThrow turns a failed import into a failure of this Result.
            importXmltv(credentials).getOrThrow()
            true
        }

    /** A cached answer is reused for [SHORT_EPG_TTL_MS] after it was fetched. */
    override suspend fun fetchShortEpg(credentials: XtreamCredentials, streamId: Int, limit: Int): Result<List<EpgEntry>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val now = System.currentTimeMillis()
                // Entries are keyed by profile, stream and limit, so asking with another limit
                // misses the cache.
                val cached = shortEpgCacheDao.get(profileId, streamId, limit)
                // With the 15-minute TTL, an answer fetched 10 minutes ago is reused and one
                // fetched 16 minutes ago is requested again.
                val programmes = if (cached != null && now - cached.fetchedAtMs < SHORT_EPG_TTL_MS) {
                    listings(json.parseToJsonElement(cached.payloadJson))
                } else {
                    // Only the extracted listings array is cached, as JSON text; listings accepts
                    // a bare array, so the cached path reads it back the same way.
                    listings(fetchJson(credentials, "get_short_epg", streamId = streamId, limit = limit)).also {
                        // now was taken before the request, so the TTL counts from when the fetch
                        // started.
                        shortEpgCacheDao.upsert(ShortEpgCacheEntity(profileId, streamId, limit, now, it.toString()))
                    }
                }
                // Entries lacking either timestamp are dropped; times come out in milliseconds.
                programmes.mapNotNull { el ->
                    val o = el as? JsonObject ?: return@mapNotNull null
                    val (start, end) = times(o) ?: return@mapNotNull null
                    EpgEntry(o.string("id"), o.string("title"), o.string("description"), start, end)
                }
            }
        }

    override suspend fun clearShortEpgCache() {
        shortEpgCacheDao.clearAll()
    }

    /** Archived programmes (has_archive not 0) that start and end within [startUtcMs, endUtcMs]. */
    override suspend fun fetchCatchupTable(
        credentials: XtreamCredentials,
        streamId: Int,
        startUtcMs: Long,
        endUtcMs: Long
    ): Result<List<CatchupWindow>> = withContext(Dispatchers.IO) {
        runCatching {
            listings(fetchJson(credentials, "get_simple_data_table", streamId = streamId)).mapNotNull { el ->
                val o = el as? JsonObject ?: return@mapNotNull null
                val (start, end) = times(o) ?: return@mapNotNull null
                // A missing has_archive passes, since only an explicit 0 excludes an entry. For
                // example a programme running 10:00 to 11:00 is dropped from a 09:00 to 10:30
                // window because it ends after endUtcMs; the rest are sorted earliest start first.
                if (o.int("has_archive") == 0 || start < startUtcMs || end > endUtcMs) return@mapNotNull null
                CatchupWindow(start, end, o.string("title"))
            }.sortedBy { it.start }
        }
    }

    // ── Panel access ──────────────────────────────────────────────────────────

    /** A panel answers bad credentials with user_info.auth = 0, whatever the action. */
    private suspend fun fetchJson(
        credentials: XtreamCredentials,
        action: String? = null,
        categoryId: String? = null,
        seriesId: Int? = null,
        streamId: Int? = null,
        limit: Int? = null,
    ): JsonElement {
        // Null arguments are left out of the URL, so a call with no action returns the account
        // reply that login reads.
        val resp = api.playerApi(credentials.username, credentials.password, action, categoryId, seriesId, streamId, limit)
        if (!resp.isSuccessful) error("HTTP ${resp.code()}")
        val el = json.parseToJsonElement(resp.body()?.string().orEmpty())
        val userInfo = (el as? JsonObject)?.get("user_info") as? JsonObject
        // Checked on every action, so revoked credentials fail listing calls with the same message
        // as login; a reply without user_info, such as an array, passes.
        if (userInfo != null && int_(userInfo, "auth") == 0) error(AUTH_FAILED)
        return el
    }

    /** A listing answered with anything but an array (some panels send {} when empty) is empty. */
    internal suspend fun fetchActionArray(credentials: XtreamCredentials, action: String, categoryId: String?): JsonArray =
        fetchJson(credentials, action, categoryId = categoryId) as? JsonArray ?: JsonArray(emptyList())

    /**
     * Position is the raw array index, so skipped elements leave gaps; an element without
     * category_id is skipped and a missing name becomes empty.
     */
    private suspend fun <T> fetchCategories(
        credentials: XtreamCredentials,
        action: String,
        make: (id: String, name: String, position: Int) -> T,
    ): List<T> = fetchActionArray(credentials, action, null).mapIndexedNotNull { index, el ->
        val o = el as? JsonObject ?: return@mapIndexedNotNull null
        make(o.categoryIdString() ?: return@mapIndexedNotNull null, o.string("category_name").orEmpty(), index)
    }

    /**
     * Accepts an object holding epg_listings or a bare array; anything else reads as empty.
     */
    private fun listings(root: JsonElement): JsonArray =
        (root as? JsonObject)?.get("epg_listings") as? JsonArray ?: root as? JsonArray ?: JsonArray(emptyList())

    /** start_timestamp and stop_timestamp are in seconds; the result is in milliseconds. */
    private fun times(o: JsonObject): Pair<Long, Long>? {
        val start = o.string("start_timestamp")?.toLongOrNull() ?: return null
        val stop = o.string("stop_timestamp")?.toLongOrNull() ?: return null
        // For example a start of 1700000000 seconds becomes 1700000000000 ms; a value such as
        // "1.5" fails toLongOrNull and drops the entry.
        return start * 1000 to stop * 1000
    }

    // Panels send numbers either as JSON numbers or as strings; both read the same here.
    internal fun int_(o: JsonObject, key: String): Int? = string(o, key)?.trim()?.toIntOrNull()
    /**
     * contentOrNull gives the text of strings and numbers alike and null for JSON null; objects
     * and arrays are not primitives and also give null.
     */
    internal fun string(o: JsonObject, key: String): String? = (o[key] as? JsonPrimitive)?.contentOrNull
    internal fun categoryIdString(o: JsonObject): String? = string(o, "category_id")

    /**
     * JvmName keeps these extensions apart on the JVM from the members string and
     * categoryIdString, whose compiled signatures would otherwise be the same.
     */
    @JvmName("intOf")
    internal fun JsonObject.int(key: String): Int? = int_(this, key)
    @JvmName("stringOf")
    internal fun JsonObject.string(key: String): String? = string(this, key)
    @JvmName("categoryIdStringOf")
    internal fun JsonObject.categoryIdString(): String? = categoryIdString(this)

    companion object {
        /** Read by UserFacingError as a sign-in failure. */
        private const val AUTH_FAILED = "Authentication failed"
        // 15 × 60 × 1000 = 900000 ms, that is 15 minutes.
        private const val SHORT_EPG_TTL_MS = 15 * 60 * 1000L
        // Finds the first run of digits anywhere in a season key, such as 12 in "S12E3".
        private val SEASON_NUMBER = Regex("\\d+")
    }
}
