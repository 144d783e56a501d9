package com.normerel.domain.repository

import com.normerel.domain.model.CatchupWindow
import com.normerel.domain.model.EpgEntry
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
import kotlinx.coroutines.flow.Flow

/**
 * Repositório principal do Xtream Codes API.
 */
interface XtreamRepository {

    /** Faz login no Xtream. Retorna UserInfo + ServerInfo ou erro. */
    suspend fun login(credentials: XtreamCredentials): Result<Pair<UserInfo, ServerInfo>>

    // ── Live ──────────────────────────────────────────────────────────────────

    fun observeLiveCategories(): Flow<List<LiveCategory>>
    /**
     * A null category id means every category; only live streams are observed that way.
     */
    fun observeLiveStreams(categoryId: String?): Flow<List<LiveStream>>
    suspend fun syncLiveCategories(credentials: XtreamCredentials): Result<Unit>
    /**
     * Sync calls carry no data in their Result, only success or failure.
     */
    suspend fun syncLiveStreams(credentials: XtreamCredentials, categoryId: String?): Result<Unit>

    // ── VOD ───────────────────────────────────────────────────────────────────

    fun observeVodCategories(): Flow<List<VodCategory>>
    /**
     * Category ids are Strings throughout, while stream and series ids are Int.
     */
    fun observeVodStreams(categoryId: String): Flow<List<VodStream>>
    suspend fun syncVodCategories(credentials: XtreamCredentials): Result<Unit>
    suspend fun syncVodStreams(credentials: XtreamCredentials, categoryId: String?): Result<Unit>

    // ── Series ────────────────────────────────────────────────────────────────

    fun observeSeriesCategories(): Flow<List<SeriesCategory>>
    fun observeSeries(categoryId: String): Flow<List<SeriesSummary>>
    suspend fun syncSeriesCategories(credentials: XtreamCredentials): Result<Unit>
    suspend fun syncSeries(credentials: XtreamCredentials, categoryId: String?): Result<Unit>
    /**
     * Unlike the series list, the detail comes back directly in the Result, not through a Flow.
     */
    suspend fun fetchSeriesDetail(credentials: XtreamCredentials, seriesId: Int): Result<SeriesDetail>

    // ── EPG ───────────────────────────────────────────────────────────────────

    fun observeEpgForStream(streamId: Int): Flow<List<EpgEntry>>
    /**
     * No age limit here; ensureEpgImported defaults maxAgeMs to 12 * 60 * 60 * 1000L, which is
     * 43,200,000 ms.
     */
    suspend fun importXmltv(credentials: XtreamCredentials): Result<Unit>
    /** Importa XMLTV se necessário. [maxAgeMs] default 12h. */
    suspend fun ensureEpgImported(credentials: XtreamCredentials, maxAgeMs: Long = 12 * 60 * 60 * 1000L): Result<Boolean>
    /** Fetch EPG curto do canal, limitado a [limit] programas. */
    suspend fun fetchShortEpg(credentials: XtreamCredentials, streamId: Int, limit: Int): Result<List<EpgEntry>>
    /** Limpa o cache de EPG curto. */
    suspend fun clearShortEpgCache()

    /** Catchup table: lista de programas dentro da janela disponíveis
     *  pro replay. [startUtcMs] e [endUtcMs] em millis. */
    suspend fun fetchCatchupTable(
        credentials: XtreamCredentials,
        streamId: Int,
        startUtcMs: Long,
        endUtcMs: Long
    ): Result<List<CatchupWindow>>
}
