package com.normerel.data.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.normerel.domain.model.PlayerEngine
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate must stay top-level so the process holds one DataStore for "app_prefs"; a second
 * instance over the same file fails at runtime.
 */
internal val Context.appDataStore: DataStore<Preferences> by preferencesDataStore(name = "app_prefs")

@Singleton
class AppPreferencesDataSource @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    private val store: DataStore<Preferences> = context.appDataStore

    // These key strings are the on-disk format, so renaming one makes its stored value unreachable
    // and the flow falls back to its default.
    private object Keys {
        val epgShift = PreferencesKeys.intKey("epg_shift_minutes")
        val userAgent = PreferencesKeys.stringKey("user_agent")
        val themeDark = PreferencesKeys.booleanKey("theme_dark")
        val pinHash = PreferencesKeys.stringKey("pin_hash")
        val lockedCats = PreferencesKeys.stringKey("locked_categories") // CSV
        val lockedStreams = PreferencesKeys.stringKey("locked_streams") // CSV of ints
        val lastLiveCat = PreferencesKeys.stringKey("last_live_category")
        val lastVodCat = PreferencesKeys.stringKey("last_vod_category")
        val lastSeriesCat = PreferencesKeys.stringKey("last_series_category")

        val playerRetryCount = PreferencesKeys.intKey("player_retry_count")
        val playerRetryDelay = PreferencesKeys.intKey("player_retry_delay_ms")
        val tvRemoteHintsShown = PreferencesKeys.booleanKey("tv_remote_hints_shown")
        val lastXmltvImport = PreferencesKeys.longKey("last_xmltv_import_ms")
        val playerEngine = PreferencesKeys.stringKey("player_engine")

        val activePlaylistName = PreferencesKeys.stringKey("active_playlist_name")
        val lastPlaylistId = PreferencesKeys.intKey("last_playlist_id")
        val xtreamExpDate = PreferencesKeys.stringKey("xtream_exp_date")
        val controlPlaneUrlOverride = PreferencesKeys.stringKey("control_plane_url_override")
    }

    // Each flow re-emits whenever any key in the store changes, not only its own, so collectors
    // may see repeated equal values.
    val epgShiftMinutes: Flow<Int> = store.data.map { it[Keys.epgShift] ?: 0 }
    val userAgent: Flow<String> = store.data.map { it[Keys.userAgent] ?: "TS-Player/0.1" }
    val themeDark: Flow<Boolean> = store.data.map { it[Keys.themeDark] ?: true }
    val pinHash: Flow<String?> = store.data.map { it[Keys.pinHash] }
    // Blank entries are dropped, so a stored "" reads back as an empty set. Ids must not contain
    // commas, since "a,b" would read back as two ids.
    val lockedCategories: Flow<Set<String>> = store.data.map { prefs ->
        prefs[Keys.lockedCats]?.split(",")?.filter { it.isNotBlank() }?.toSet() ?: emptySet()
    }
    // Entries that do not parse as Int are skipped, so "3, x,7" reads as {3, 7}.
    val lockedStreams: Flow<Set<Int>> = store.data.map { prefs ->
        prefs[Keys.lockedStreams]
            ?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.toSet() ?: emptySet()
    }
    val lastLiveCategoryId: Flow<String?> = store.data.map { it[Keys.lastLiveCat] }
    val lastVodCategoryId: Flow<String?> = store.data.map { it[Keys.lastVodCat] }
    val lastSeriesCategoryId: Flow<String?> = store.data.map { it[Keys.lastSeriesCat] }

    val playerRetryCount: Flow<Int> = store.data.map { it[Keys.playerRetryCount] ?: 3 }
    val playerRetryDelayMs: Flow<Int> = store.data.map { it[Keys.playerRetryDelay] ?: 2500 }
    val tvRemoteHintsShown: Flow<Boolean> = store.data.map { it[Keys.tvRemoteHintsShown] ?: false }

    // Only the exact MEDIA3 name maps to MEDIA3; an absent key or any other stored string reads as
    // AUTO, so renaming the enum constant resets saved choices.
    val playerEngine: Flow<PlayerEngine> = store.data.map { prefs ->
        when (prefs[Keys.playerEngine]) {
            PlayerEngine.MEDIA3.name -> PlayerEngine.MEDIA3
            else -> PlayerEngine.AUTO
        }
    }

    val lastXmltvImportMs: Flow<Long> = store.data.map { it[Keys.lastXmltvImport] ?: 0L }

    val activePlaylistName: Flow<String?> = store.data.map { it[Keys.activePlaylistName] }
    val lastPlaylistId: Flow<Int?> = store.data.map { it[Keys.lastPlaylistId] }
    val xtreamExpDate: Flow<String?> = store.data.map { it[Keys.xtreamExpDate] }
    /** Admin override for the control-plane URL. */
    val controlPlaneUrlOverride: Flow<String?> = store.data.map { it[Keys.controlPlaneUrlOverride] }

    suspend fun setControlPlaneUrlOverride(url: String) {
        store.edit { it[Keys.controlPlaneUrlOverride] = url }
    }
    suspend fun setLastLiveCategoryId(id: String) { store.edit { it[Keys.lastLiveCat] = id } }
    suspend fun setLastVodCategoryId(id: String) { store.edit { it[Keys.lastVodCat] = id } }
    suspend fun setLastSeriesCategoryId(id: String) { store.edit { it[Keys.lastSeriesCat] = id } }
    suspend fun setPlayerRetryCount(value: Int) { store.edit { it[Keys.playerRetryCount] = value } }
    suspend fun setPlayerRetryDelayMs(value: Int) { store.edit { it[Keys.playerRetryDelay] = value } }
    suspend fun setTvRemoteHintsShown(shown: Boolean) { store.edit { it[Keys.tvRemoteHintsShown] = shown } }
    suspend fun setPlayerEngine(engine: PlayerEngine) { store.edit { it[Keys.playerEngine] = engine.name } }
    suspend fun setLastXmltvImportMs(ms: Long) { store.edit { it[Keys.lastXmltvImport] = ms } }

    suspend fun setEpgShiftMinutes(minutes: Int) { store.edit { it[Keys.epgShift] = minutes } }
    suspend fun setUserAgent(ua: String) { store.edit { it[Keys.userAgent] = ua } }
    suspend fun setThemeDark(dark: Boolean) { store.edit { it[Keys.themeDark] = dark } }
    suspend fun setPinHash(hash: String) { store.edit { it[Keys.pinHash] = hash } }

    // An empty set is written as "", which the reader turns back into an empty set.
    suspend fun setLockedCategories(ids: Set<String>) {
        store.edit { it[Keys.lockedCats] = ids.joinToString(",") }
    }

    suspend fun setLockedStreams(ids: Set<Int>) {
        store.edit { it[Keys.lockedStreams] = ids.joinToString(",") }
    }

    /** A null or blank name clears the stored value. */
    suspend fun setActivePlaylistName(name: String?) {
        store.edit { prefs ->
            if (name.isNullOrBlank()) {
                prefs.remove(Keys.activePlaylistName)
            } else {
                prefs[Keys.activePlaylistName] = name
            }
        }
    }

    // Null removes the key, so lastPlaylistId emits null rather than a stale id.
    suspend fun setLastPlaylistId(id: Int?) {
        store.edit { prefs ->
            if (id == null) prefs.remove(Keys.lastPlaylistId) else prefs[Keys.lastPlaylistId] = id
        }
    }

    suspend fun setXtreamExpDate(expDate: String) {
        store.edit { it[Keys.xtreamExpDate] = expDate }
    }
}
