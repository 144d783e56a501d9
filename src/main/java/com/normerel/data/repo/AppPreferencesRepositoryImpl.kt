/*
 * Adapts the preference data source to the domain repository interface: each observe method hands
 * back the source's flow unchanged, and each setter forwards to the matching source setter. The
 * control-plane URL override is the one exception, since its setter normalizes the input, stores
 * the result, then passes that same value to the host holder.
 */
package com.normerel.data.repo

import com.normerel.data.network.ControlPlaneHostHolder
import com.normerel.data.prefs.AppPreferencesDataSource
import com.normerel.domain.model.PlayerEngine
import com.normerel.domain.repository.AppPreferencesRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class AppPreferencesRepositoryImpl @Inject constructor(
    private val prefs: AppPreferencesDataSource,
    private val controlPlaneHost: ControlPlaneHostHolder,
) : AppPreferencesRepository {

    override fun observeEpgTimeShiftMinutes(): Flow<Int> = prefs.epgShiftMinutes
    override suspend fun setEpgTimeShiftMinutes(minutes: Int) = prefs.setEpgShiftMinutes(minutes)

    override fun observeUserAgent(): Flow<String> = prefs.userAgent
    /**
     * The setter accepts null but the observed flow is typed non-null String, so the data source's
     * flow must supply a value whenever none is stored.
     */
    override suspend fun setUserAgent(ua: String?) = prefs.setUserAgent(ua)

    override fun observeThemeDark(): Flow<Boolean?> = prefs.themeDark
    /**
     * Takes a non-null Boolean, so once a theme is set this repository offers no way to put the
     * observed value back to null.
     */
    override suspend fun setThemeDark(dark: Boolean) = prefs.setThemeDark(dark)

    override fun observeLastLiveCategoryId(): Flow<String?> = prefs.lastLiveCategoryId
    override suspend fun setLastLiveCategoryId(id: String?) = prefs.setLastLiveCategoryId(id)

    override fun observeLastVodCategoryId(): Flow<String?> = prefs.lastVodCategoryId
    override suspend fun setLastVodCategoryId(id: String?) = prefs.setLastVodCategoryId(id)

    override fun observeLastSeriesCategoryId(): Flow<String?> = prefs.lastSeriesCategoryId
    override suspend fun setLastSeriesCategoryId(id: String?) = prefs.setLastSeriesCategoryId(id)

    override fun observePlayerRetryCount(): Flow<Int> = prefs.playerRetryCount
    override suspend fun setPlayerRetryCount(value: Int) = prefs.setPlayerRetryCount(value)

    override fun observePlayerRetryDelayMs(): Flow<Int> = prefs.playerRetryDelayMs
    override suspend fun setPlayerRetryDelayMs(value: Int) = prefs.setPlayerRetryDelayMs(value)

    override fun observeTvRemoteHintsShown(): Flow<Boolean> = prefs.tvRemoteHintsShown
    override suspend fun setTvRemoteHintsShown(shown: Boolean) = prefs.setTvRemoteHintsShown(shown)

    override fun observePlayerEngine(): Flow<PlayerEngine> = prefs.playerEngine
    override suspend fun setPlayerEngine(engine: PlayerEngine) =
        prefs.setPlayerEngine(engine)

    override fun observeActivePlaylistName(): Flow<String?> = prefs.activePlaylistName
    override suspend fun setActivePlaylistName(name: String?) = prefs.setActivePlaylistName(name)

    override fun observeLastPlaylistId(): Flow<Int?> = prefs.lastPlaylistId
    override suspend fun setLastPlaylistId(id: Int?) = prefs.setLastPlaylistId(id)

    override fun observeXtreamExpDate(): Flow<String?> = prefs.xtreamExpDate
    override suspend fun setXtreamExpDate(expDate: String?) = prefs.setXtreamExpDate(expDate)

    override fun observeControlPlaneUrlOverride(): Flow<String?> = prefs.controlPlaneUrlOverride

    /** Override is opt-in (null = use app-level default). Anything
     * [ControlPlaneHostHolder.normalize] won't accept is stored as null, so the
     * default is used; the result is applied to the host holder right away. */
    override suspend fun setControlPlaneUrlOverride(url: String?) {
        // Null input stays null, and input that normalize rejects also becomes null, so a bad URL
        // clears the override rather than being stored. Accepted input is stored as normalize's
        // string form, which may differ from the raw text passed in.
        val normalized = url?.let { ControlPlaneHostHolder.normalize(it)?.toString() }
        prefs.setControlPlaneUrlOverride(normalized)
        // Runs after the write, so if storing throws, the holder keeps its previous host and
        // matches what is persisted.
        controlPlaneHost.applyNow(normalized)
    }
}
