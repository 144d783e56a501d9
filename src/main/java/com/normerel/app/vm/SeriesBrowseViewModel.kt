/*
 * Backs a series browsing screen. It tracks the selected category, saves that choice to
 * preferences and asks the repository to sync series for it. restoreLastCategory applies the saved
 * choice once, and selectCategory handles later changes. Both hand off to syncCategorySeries for
 * one category or to syncAllSeriesOnce for the full list. These two share in-memory records of
 * what has already synced successfully, and a full sync makes every per-category sync a no-op.
 * Favorite ids are observed and toggled under the "series" key.
 */
package com.normerel.app.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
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
class SeriesBrowseViewModel @Inject constructor(
    val xtream: XtreamRepository,
    private val favoritesRepository: FavoritesRepository,
    private val profileRepository: ProfileRepository,
    private val prefs: AppPreferencesRepository,
) : ViewModel() {
    val seriesFavoriteIds: Flow<Set<Int>> = favoritesRepository.observeFavoriteIds("series")

    private val _selectedCategoryId = MutableStateFlow<String?>(null)
    val selectedCategoryId: StateFlow<String?> = _selectedCategoryId.asStateFlow()

    /** Tracks which categories have been synced this session. */
    private val syncedCategories = mutableSetOf<String>()

    /** Whether the full series list has already been loaded this session. */
    private var allSynced = false

    /** Whether the last-viewed category has been restored already. */
    private var restored = false

    /**
     * Only the first call does anything, because restored is set before the launch. If no category
     * was saved, the full list is synced instead.
     */
    fun restoreLastCategory() {
        if (restored) return
        restored = true
        viewModelScope.launch {
            val cached = prefs.observeLastSeriesCategoryId().first()
            if (cached != null) {
                _selectedCategoryId.value = cached
                syncCategorySeries(cached)
            } else {
                syncAllSeriesOnce()
            }
        }
    }

    fun selectCategory(id: String?) {
        // Picking the same id again, including null twice, returns early, so neither the
        // preferences write nor a sync runs.
        if (_selectedCategoryId.value == id) return
        _selectedCategoryId.value = id
        // Null is saved too, so "all series" becomes the remembered choice.
        viewModelScope.launch { prefs.setLastSeriesCategoryId(id) }
        if (id != null) {
            syncCategorySeries(id)
        } else {
            syncAllSeriesOnce()
        }
    }

    private fun syncCategorySeries(categoryId: String) {
        // A category is skipped once it or the full list has synced. Failures are not recorded, so
        // a later selection retries them. Missing credentials end the launch silently.
        if (categoryId in syncedCategories || allSynced) return
        viewModelScope.launch {
            val creds = profileRepository.getCredentials() ?: return@launch
            xtream.syncSeries(creds, categoryId).onSuccess { syncedCategories += categoryId }
        }
    }

    private fun syncAllSeriesOnce() {
        if (allSynced) return
        viewModelScope.launch {
            val creds = profileRepository.getCredentials() ?: return@launch
            // A null category requests every series. allSynced is set only on success, so a failed
            // full sync can be retried.
            xtream.syncSeries(creds, null).onSuccess { allSynced = true }
        }
    }

    fun toggleFavorite(seriesId: Int) {
        viewModelScope.launch {
            favoritesRepository.toggleFavorite("series", seriesId)
        }
    }
}
