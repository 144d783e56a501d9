/*
 * Declares app settings as observer and setter pairs: each observe method returns a Flow so
 * callers react to changes, and each setter suspends so writes run from a coroutine.
 */
package com.normerel.domain.repository

import com.normerel.domain.model.PlayerEngine
import kotlinx.coroutines.flow.Flow

interface AppPreferencesRepository {
    fun observePlayerEngine(): Flow<PlayerEngine>
    suspend fun setPlayerEngine(engine: PlayerEngine)

    fun observePlayerRetryCount(): Flow<Int>
    suspend fun setPlayerRetryCount(value: Int)

    fun observePlayerRetryDelayMs(): Flow<Int>
    suspend fun setPlayerRetryDelayMs(value: Int)

    fun observeControlPlaneUrlOverride(): Flow<String?>
    suspend fun setControlPlaneUrlOverride(url: String?)

    fun observeEpgTimeShiftMinutes(): Flow<Int>
    suspend fun setEpgTimeShiftMinutes(minutes: Int)

    /**
     * Takes a non-null Boolean while observeThemeDark emits Boolean?, so a null seen by observers
     * is a state this setter cannot write.
     */
    suspend fun setThemeDark(dark: Boolean)
    /** true = dark, false = light. */
    fun observeThemeDark(): Flow<Boolean?>

    fun observeLastLiveCategoryId(): Flow<String?>
    suspend fun setLastLiveCategoryId(id: String?)

    fun observeLastVodCategoryId(): Flow<String?>
    suspend fun setLastVodCategoryId(id: String?)

    fun observeLastSeriesCategoryId(): Flow<String?>
    suspend fun setLastSeriesCategoryId(id: String?)

    /** User-Agent custom. Vazio = default do app. */
    fun observeUserAgent(): Flow<String>
    /**
     * Accepts null while observeUserAgent emits a non-null String, so a null written here has to
     * surface as some non-null observed value.
     */
    suspend fun setUserAgent(ua: String?)

    fun observeActivePlaylistName(): Flow<String?>
    suspend fun setActivePlaylistName(name: String?)

    fun observeXtreamExpDate(): Flow<String?>
    suspend fun setXtreamExpDate(expDate: String?)

    suspend fun setLastPlaylistId(id: Int?)
    fun observeLastPlaylistId(): Flow<Int?>

    fun observeTvRemoteHintsShown(): Flow<Boolean>
    suspend fun setTvRemoteHintsShown(shown: Boolean)
}
