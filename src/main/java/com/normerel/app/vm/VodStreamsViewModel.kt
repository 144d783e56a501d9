/*
 * Tracks the chosen film category for the VOD screen, persists it in preferences and starts stream
 * syncs for it. It records which syncs succeeded, so a category or the whole catalogue is not
 * fetched again after a successful sync. restoreLastCategory brings back the saved choice without
 * writing it again. Favourites are observed and toggled under the "vod" key.
 */
package com.normerel.app.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normerel.domain.model.VodStream
import com.normerel.domain.repository.AppPreferencesRepository
import com.normerel.domain.repository.FavoritesRepository
import com.normerel.domain.repository.ProfileRepository
import com.normerel.domain.repository.XtreamRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class VodStreamsViewModel @Inject constructor(
    val xtream: XtreamRepository,
    private val favoritesRepository: FavoritesRepository,
    private val profileRepository: ProfileRepository,
    private val prefs: AppPreferencesRepository,
) : ViewModel() {

    /**
     * Set only after a full sync succeeds. Once true, category syncs are skipped too, because the
     * full sync already covered every category.
     */
    private var allSynced = false
    private var restored = false

    /**
     * Runs at most once per ViewModel. It sets the saved category directly rather than through
     * selectCategory, so the preference is not written back. With none saved, every film is synced.
     */
    fun restoreLastCategory() {
        if (restored) return
        restored = true
        viewModelScope.launch {
            val cached = prefs.observeLastVodCategoryId().first()
            if (cached != null) {
                _selectedCategoryId.value = cached
                syncCategoryStreams(cached)
            } else {
                syncAllStreamsOnce()
            }
        }
    }

    val vodFavoriteIds: Flow<Set<Int>> = favoritesRepository.observeFavoriteIds("vod")

    private val _selectedCategoryId = MutableStateFlow<String?>(null)
    val selectedCategoryId: StateFlow<String?> = _selectedCategoryId.asStateFlow()

    /**
     * Holds only categories whose sync succeeded, so a failed category is retried the next time it
     * is selected.
     */
    private val syncedCategories = mutableSetOf<String>()

    fun selectCategory(id: String?) {
        // Reselecting the current category returns early, so no preference write or sync is
        // started.
        if (_selectedCategoryId.value == id) return
        _selectedCategoryId.value = id
        viewModelScope.launch { prefs.setLastVodCategoryId(id) }
        if (id != null) {
            syncCategoryStreams(id)
        } else {
            syncAllStreamsOnce()
        }
    }

    private fun syncCategoryStreams(categoryId: String) {
        // Example: select "5" (sync succeeds), then "7", then "5" again; the second "5" returns
        // here without a network call.
        if (categoryId in syncedCategories || allSynced) return
        viewModelScope.launch {
            // Without saved credentials the sync is skipped silently and nothing is marked as
            // synced.
            val creds = profileRepository.getCredentials() ?: return@launch
            xtream.syncVodStreams(creds, categoryId)
                .onSuccess { syncedCategories.add(categoryId) }
        }
    }

    private fun syncAllStreamsOnce() {
        if (allSynced) return
        viewModelScope.launch {
            val creds = profileRepository.getCredentials() ?: return@launch
            // A null category syncs the streams of every category
            xtream.syncVodStreams(creds, null).onSuccess { allSynced = true }
        }
    }

    fun toggleFavorite(stream: VodStream) {
        viewModelScope.launch {
            favoritesRepository.toggleFavorite("vod", stream.streamId)
        }
    }
}
