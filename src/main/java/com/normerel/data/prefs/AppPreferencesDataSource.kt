/*
 * Stores the app's settings in one Preferences DataStore file named "app_prefs" and exposes each
 * setting as a Flow plus a suspend setter. Each read flow is built from store.data, which re-emits
 * the whole Preferences snapshot whenever anything in the file changes. Each setter runs a single
 * store.edit, which applies its change atomically and suspends until it is written. Keys holds the
 * on-disk names that every read and write share.
 */
package com.normerel.data.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.normerel.domain.model.PlayerEngine
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * A top-level preferencesDataStore delegate gives one DataStore per process for this file name;
 * opening a second DataStore on the same file at the same time is an error in DataStore, so other
 * code should reuse this property.
 */
internal val Context.appDataStore: DataStore<Preferences> by preferencesDataStore(name = "app_prefs")

/**
 * As a singleton on the application context, every injector shares the same store and the same
 * flow objects.
 */
@Singleton
class AppPreferencesDataSource @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    private val store: DataStore<Preferences> = context.appDataStore

    // These strings are the names stored on disk, so renaming one leaves values saved under the
    // old name unread and effectively resets that setting.
    internal object Keys {
        val epgShift = intPreferencesKey("epg_shift_minutes")
        val userAgent = stringPreferencesKey("user_agent")
        val themeDark = booleanPreferencesKey("theme_dark")
        val pinHash = stringPreferencesKey("pin_hash")
        val lockedCats = stringPreferencesKey("locked_categories") // CSV
        val lockedStreams = stringPreferencesKey("locked_streams") // CSV of ints
        val lastLiveCat = stringPreferencesKey("last_live_category")
        val lastVodCat = stringPreferencesKey("last_vod_category")
        val lastSeriesCat = stringPreferencesKey("last_series_category")

        val playerRetryCount = intPreferencesKey("player_retry_count")
        val playerRetryDelay = intPreferencesKey("player_retry_delay_ms")
        val tvRemoteHintsShown = booleanPreferencesKey("tv_remote_hints_shown")
        val lastXmltvImport = longPreferencesKey("last_xmltv_import_ms")
        val playerEngine = stringPreferencesKey("player_engine")

        val activePlaylistName = stringPreferencesKey("active_playlist_name")
        val lastPlaylistId = intPreferencesKey("last_playlist_id")
        val xtreamExpDate = stringPreferencesKey("xtream_exp_date")
        val controlPlaneUrlOverride = stringPreferencesKey("control_plane_url_override")
    }

    val epgShiftMinutes: Flow<Int> = IntPrefFlow(store.data)
    // A null from the reader falls back to "TS-Player/0.1", so collectors always get a non-null
    // user agent, for example before one has ever been saved.
    val userAgent: Flow<String> = UserAgentFlow(store.data).map { it ?: "TS-Player/0.1" }
    val themeDark: Flow<Boolean> = ThemeDarkFlow(store.data)
    val pinHash: Flow<String?> = PinHashFlow(store.data)
    val lockedCategories: Flow<Set<String>> = LockedCatsFlow(store.data)
    val lockedStreams: Flow<Set<Int>> = LockedStreamsFlow(store.data)
    val lastLiveCategoryId: Flow<String?> = LastLiveCatFlow(store.data)
    val lastVodCategoryId: Flow<String?> = LastVodCatFlow(store.data)
    val lastSeriesCategoryId: Flow<String?> = LastSeriesCatFlow(store.data)

    // Unlike its neighbours, this reads through an extension property on the data flow rather than
    // a wrapper class, but it still observes the same store.
    val playerRetryCount: Flow<Int> = store.data.playerRetryCount
    val playerRetryDelayMs: Flow<Int> = PlayerRetryDelayFlow(store.data)
    val tvRemoteHintsShown: Flow<Boolean> = TvRemoteHintsShownFlow(store.data)

    // An absent key or an unknown stored name reads as EXOPLAYER (PlayerEngine.fromName).
    val playerEngine: Flow<PlayerEngine> = PlayerEngineFlow(store.data)

    val lastXmltvImportMs: Flow<Long> = LastXmltvImportFlow(store.data)

    val activePlaylistName: Flow<String?> = ActivePlaylistNameFlow(store.data)
    val lastPlaylistId: Flow<Int?> = LastPlaylistIdFlow(store.data)
    val xtreamExpDate: Flow<String?> = XtreamExpDateFlow(store.data)
    /** Admin override for the control-plane URL. */
    val controlPlaneUrlOverride: Flow<String?> = ControlPlaneUrlOverrideFlow(store.data)

    // Each setter is a separate edit transaction, so two setters called back to back produce two
    // writes and two emissions on store.data.
    suspend fun setControlPlaneUrlOverride(url: String?) {
        store.edit { it.setControlPlaneUrlOverride(url) }
    }
    suspend fun setLastLiveCategoryId(id: String?) { store.edit { it.setLastLiveCategoryId(id) } }
    suspend fun setLastVodCategoryId(id: String?) { store.edit { it.setLastVodCategoryId(id) } }
    suspend fun setLastSeriesCategoryId(id: String?) { store.edit { it.setLastSeriesCategoryId(id) } }
    suspend fun setPlayerRetryCount(value: Int) { store.edit { it.writePlayerRetryCount(value) } }
    suspend fun setPlayerRetryDelayMs(value: Int) { store.edit { it.writePlayerRetryDelayMs(value) } }
    suspend fun setTvRemoteHintsShown(shown: Boolean) { store.edit { it.writeTvRemoteHintsShown(shown) } }
    suspend fun setPlayerEngine(engine: PlayerEngine) { store.edit { it.writePlayerEngine(engine) } }
    suspend fun setLastXmltvImportMs(ms: Long) { store.edit { it.setLastXmltvImportMs(ms) } }

    suspend fun setEpgShiftMinutes(minutes: Int) { store.edit { it.setEpgShiftMinutes(minutes) } }
    suspend fun setUserAgent(ua: String?) { store.edit { it.writeUserAgent(ua) } }
    suspend fun setThemeDark(dark: Boolean) { store.edit { it.writeThemeDark(dark) } }
    suspend fun setPinHash(hash: String?) { store.edit { it.setPinHash(hash) } }

    // The whole edit runs as one transaction, so concurrent calls to this and other setters cannot
    // interleave their changes.
    suspend fun setLockedCategories(ids: Set<String>) {
        store.edit { it.setLockedCategories(ids) }
    }

    suspend fun setLockedStreams(ids: Set<Int>) {
        store.edit { it.setLockedStreams(ids) }
    }

    /** A null or blank name clears the stored value. */
    suspend fun setActivePlaylistName(name: String?) {
        // Removing the key on a blank name means a whitespace-only value such as "  " is never
        // persisted.
        store.edit { prefs ->
            if (name.isNullOrBlank()) {
                prefs.remove(Keys.activePlaylistName)
            } else {
                // Because isNullOrBlank returned false, name is smart-cast to a non-null String
                // here.
                prefs[Keys.activePlaylistName] = name
            }
        }
    }

    // Null (or an id that is not positive) removes the key, so lastPlaylistId emits null rather
    // than a stale id.
    suspend fun setLastPlaylistId(id: Int?) {
        store.edit { it.setLastPlaylistId(id) }
    }

    // This only forwards the value to the write helper inside one edit; any handling of null is
    // left to that helper.
    suspend fun setXtreamExpDate(expDate: String?) {
        store.edit { it.writeXtreamExpDate(expDate) }
    }
}
