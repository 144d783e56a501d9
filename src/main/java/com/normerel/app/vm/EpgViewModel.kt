/*
 * Exposes programme listings for one stream from two sources: a database Flow that updates on its
 * own, and a short listing fetched once over the network when the ViewModel is created. The stream
 * id comes from saved navigation state.
 */
package com.normerel.app.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normerel.domain.model.EpgEntry
import com.normerel.domain.repository.ProfileRepository
import com.normerel.domain.repository.XtreamRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class EpgViewModel @Inject constructor(
    private val profileRepository: ProfileRepository,
    private val xtreamRepository: XtreamRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Construction fails with IllegalStateException if "streamId" is absent, because checkNotNull
     * throws on null. Reading the value as Number and calling toInt means a stored Int or Long
     * both work.
     */
    private val streamId: Int = checkNotNull(savedStateHandle.get<Number>("streamId")).toInt()

    val dbPrograms: Flow<List<EpgEntry>> =
        xtreamRepository.observeEpgForStream(streamId)

    private val _short = MutableStateFlow<List<EpgEntry>>(emptyList())
    val shortListings: StateFlow<List<EpgEntry>> = _short.asStateFlow()

    init {
        viewModelScope.launch {
            // Without saved credentials the fetch is skipped, and shortListings stays an empty
            // list.
            val creds = profileRepository.getCredentials() ?: return@launch
            // A failed fetch is ignored, and the list keeps its empty initial value.
            xtreamRepository.fetchShortEpg(creds, streamId, limit = 20).onSuccess {
                _short.value = it
            }
        }
    }
}
