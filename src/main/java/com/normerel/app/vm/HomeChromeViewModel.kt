package com.normerel.app.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normerel.domain.model.DeviceStatus
import com.normerel.domain.repository.AppPreferencesRepository
import com.normerel.domain.repository.ControlPlaneRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Lightweight view-model exposing the active playlist display name, the
 * Xtream expiry date and the control-plane device status to the Home chrome.
 */
@HiltViewModel
class HomeChromeViewModel @Inject constructor(
    private val controlPlane: ControlPlaneRepository,
    prefs: AppPreferencesRepository,
) : ViewModel() {

    /**
     * WhileSubscribed(5_000) keeps the upstream collected for 5 s after the last subscriber
     * leaves, so short gaps such as a configuration change don't restart it.
     */
    val playlistName: StateFlow<String?> = prefs.observeActivePlaylistName()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Xtream expiry date from preferences. Null until it loads.
     */
    val xtreamExpDate: StateFlow<String?> =
        prefs.observeXtreamExpDate()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Control-plane device status, fetched once on init. Null until the
     * handshake succeeds.
     */
    private val _status = MutableStateFlow<DeviceStatus?>(null)
    val deviceStatus: StateFlow<DeviceStatus?> = _status.asStateFlow()

    init {
        viewModelScope.launch {
            // Runs once per view-model; a failed handshake is not retried here and deviceStatus
            // stays null.
            controlPlane.handshake().onSuccess { _status.value = it }
        }
    }
}
