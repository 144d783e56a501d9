package com.normerel.app.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import com.normerel.domain.model.LiveStream
import com.normerel.domain.model.PlayerEngine
import com.normerel.domain.repository.AppPreferencesRepository
import com.normerel.domain.repository.FavoritesRepository
import com.normerel.domain.repository.ParentalRepository
import com.normerel.domain.repository.ProfileRepository
import com.normerel.domain.repository.XtreamRepository
import com.normerel.player.NormeRelController
import com.normerel.player.PlaybackKind
import com.normerel.player.PlaybackRequest
import com.normerel.player.PlaybackUrlFactory
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class LiveStreamsViewModel @Inject constructor(
    val xtream: XtreamRepository,
    private val profileRepository: ProfileRepository,
    private val favoritesRepository: FavoritesRepository,
    private val parentalRepository: ParentalRepository,
    private val prefs: AppPreferencesRepository,
    private val playerController: NormeRelController,
) : ViewModel() {

    private var allSynced = false
    private var restored = false

    val liveFavoriteIds: Flow<Set<Int>> = favoritesRepository.observeFavoriteIds("live")
    val lockedStreamIds: Flow<Set<Int>> = parentalRepository.observeLockedStreamIds()
    val lockedCategoryIds: Flow<Set<String>> = parentalRepository.observeLockedCategoryIds()
    val engine: Flow<PlayerEngine> = prefs.observePlayerEngine()

    private val _selectedCategoryId = MutableStateFlow<String?>(null)
    val selectedCategoryId: StateFlow<String?> = _selectedCategoryId.asStateFlow()

    /** The stream shown in the inline preview; null while nothing is previewed. */
    private val _previewStream = MutableStateFlow<LiveStream?>(null)
    val previewStream: StateFlow<LiveStream?> = _previewStream.asStateFlow()

    private val syncedCategories = mutableSetOf<String>()

    init {
        viewModelScope.launch {
            val creds = profileRepository.getCredentials() ?: return@launch
            xtream.syncLiveCategories(creds)
        }
    }

    /**
     * Runs at most once per ViewModel; the saved category is set directly, so the preference is
     * not written back. With none saved, every channel is synced.
     */
    fun restoreLastCategory() {
        if (restored) return
        restored = true
        viewModelScope.launch {
            val cached = prefs.observeLastLiveCategoryId().first()
            if (cached != null) {
                _selectedCategoryId.value = cached
                syncCategoryStreams(cached)
            } else {
                syncAllStreamsOnce()
            }
        }
    }

    /** Reselecting saves nothing again; a sync that failed or never ran is tried again. */
    fun selectCategory(id: String?) {
        if (_selectedCategoryId.value != id) {
            _selectedCategoryId.value = id
            viewModelScope.launch { prefs.setLastLiveCategoryId(id) }
        }
        if (id != null) syncCategoryStreams(id) else syncAllStreamsOnce()
    }

    private fun syncCategoryStreams(categoryId: String) {
        if (categoryId in syncedCategories || allSynced) return
        viewModelScope.launch {
            val creds = profileRepository.getCredentials() ?: return@launch
            xtream.syncLiveStreams(creds, categoryId).onSuccess { syncedCategories.add(categoryId) }
        }
    }

    private fun syncAllStreamsOnce() {
        if (allSynced) return
        viewModelScope.launch {
            val creds = profileRepository.getCredentials() ?: return@launch
            xtream.syncLiveStreams(creds, null).onSuccess { allSynced = true }
        }
    }

    fun toggleFavorite(stream: LiveStream) {
        viewModelScope.launch { favoritesRepository.toggleFavorite("live", stream.streamId) }
    }

    /** Plays [stream] on the shared controller for the inline preview. */
    fun startPreview(stream: LiveStream) {
        _previewStream.value = stream
        viewModelScope.launch {
            val creds = profileRepository.getCredentials() ?: return@launch
            val url = PlaybackUrlFactory.build(
                PlaybackRequest(
                    credentials = creds,
                    kind = PlaybackKind.LIVE,
                    streamId = stream.streamId,
                    containerExtension = PlaybackUrlFactory.normalizeExtension(stream.containerExtension),
                ),
            )
            playerController.playIfDifferent(url)
        }
    }

    /** The shared player the inline preview's view shows. */
    fun previewPlayer(): Player = playerController.obtain()

    /** Stops the preview; the player screen starts its own playback. */
    fun stopPreview() {
        _previewStream.value = null
        playerController.stop()
    }
}
