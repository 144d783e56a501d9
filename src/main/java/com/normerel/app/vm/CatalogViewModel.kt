package com.normerel.app.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normerel.domain.repository.ProfileRepository
import com.normerel.domain.repository.XtreamRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Syncs catalogue data for screens that only observe the repository.
 */
@HiltViewModel
class CatalogViewModel @Inject constructor(
    private val profileRepository: ProfileRepository,
    private val xtreamRepository: XtreamRepository,
) : ViewModel() {

    /** A null category syncs the live streams of every category. Without credentials nothing happens. */
    fun syncLiveStreams(categoryId: String?) {
        viewModelScope.launch {
            val creds = profileRepository.getCredentials() ?: return@launch
            xtreamRepository.syncLiveCategories(creds)
            xtreamRepository.syncLiveStreams(creds, categoryId)
        }
    }

    /** A null category syncs the films of every category. */
    fun syncVodStreams(categoryId: String?) {
        viewModelScope.launch {
            val creds = profileRepository.getCredentials() ?: return@launch
            xtreamRepository.syncVodStreams(creds, categoryId)
        }
    }

    /** A null category syncs the series of every category. */
    fun syncSeries(categoryId: String?) {
        viewModelScope.launch {
            val creds = profileRepository.getCredentials() ?: return@launch
            xtreamRepository.syncSeries(creds, categoryId)
        }
    }
}
