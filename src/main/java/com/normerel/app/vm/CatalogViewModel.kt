package com.normerel.app.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normerel.domain.model.XtreamCredentials
import com.normerel.domain.repository.ProfileRepository
import com.normerel.domain.repository.XtreamRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Syncs catalogue data for screens that only observe the repository. Each sync runs once per
 * ViewModel, so a screen shown again (back from the player) does not fetch the catalogue again;
 * only a successful sync is recorded, and a failed one runs again on the next call.
 */
@HiltViewModel
class CatalogViewModel @Inject constructor(
    private val profileRepository: ProfileRepository,
    private val xtreamRepository: XtreamRepository,
) : ViewModel() {

    private val synced = mutableSetOf<String>()

    /** A null category syncs the live streams of every category. Without credentials nothing happens. */
    fun syncLiveStreams(categoryId: String?) = syncOnce("live/$categoryId") { creds ->
        xtreamRepository.syncLiveCategories(creds)
        xtreamRepository.syncLiveStreams(creds, categoryId)
    }

    /** A null category syncs the films of every category. */
    fun syncVodStreams(categoryId: String?) = syncOnce("vod/$categoryId") { xtreamRepository.syncVodStreams(it, categoryId) }

    /** A null category syncs the series of every category. */
    fun syncSeries(categoryId: String?) = syncOnce("series/$categoryId") { xtreamRepository.syncSeries(it, categoryId) }

    private fun syncOnce(key: String, sync: suspend (XtreamCredentials) -> Result<Unit>) {
        if (key in synced) return
        viewModelScope.launch {
            val creds = profileRepository.getCredentials() ?: return@launch
            sync(creds).onSuccess { synced += key }
        }
    }
}
