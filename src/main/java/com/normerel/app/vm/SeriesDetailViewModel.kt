/*
 * Loads the detail for one series, whose id comes from navigation saved state. The fetch starts
 * once in init. Success fills detail, and failure puts a user-facing message in error. If there
 * are no credentials, both stay null.
 */
package com.normerel.app.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normerel.core.UserFacingError
import com.normerel.domain.model.SeriesDetail
import com.normerel.domain.repository.ProfileRepository
import com.normerel.domain.repository.XtreamRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SeriesDetailViewModel @Inject constructor(
    private val profileRepository: ProfileRepository,
    private val xtreamRepository: XtreamRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * checkNotNull throws IllegalStateException during construction if "seriesId" is absent, so
     * the ViewModel never exists without an id.
     */
    private val seriesId: Int = checkNotNull(savedStateHandle.get<Int>("seriesId"))

    private val _detail = MutableStateFlow<SeriesDetail?>(null)
    val detail: StateFlow<SeriesDetail?> = _detail.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    init {
        viewModelScope.launch {
            // Returning here leaves both detail and error null, so the screen gets neither a
            // result nor a message.
            val creds = profileRepository.getCredentials() ?: return@launch
            xtreamRepository.fetchSeriesDetail(creds, seriesId)
                .onSuccess { _detail.value = it }
                .onFailure { _error.value = UserFacingError.from(it) }
        }
    }
}
