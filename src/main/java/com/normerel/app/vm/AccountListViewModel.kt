package com.normerel.app.vm

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normerel.core.UserFacingError
import com.normerel.domain.model.OpenedPlaylist
import com.normerel.domain.model.RemotePlaylist
import com.normerel.domain.repository.AppPreferencesRepository
import com.normerel.domain.repository.ControlPlaneRepository
import com.normerel.domain.repository.TsVpnRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * List of playlists. Loads via [ControlPlaneRepository.listPlaylists]; opening one goes
 * through [ControlPlaneRepository.openPlaylist], and a PIN rejection surfaces as [pinError].
 */
@HiltViewModel
class AccountListViewModel @Inject constructor(
    private val controlPlane: ControlPlaneRepository,
    private val tsVpnRepository: TsVpnRepository,
    private val appPreferences: AppPreferencesRepository,
) : ViewModel() {

    sealed interface UiState {
        data object Loading : UiState
        data class Ready(val items: List<RemotePlaylist>) : UiState
        data class Error(val message: String) : UiState
    }

    private val _state = MutableStateFlow<UiState>(UiState.Loading)
    val state: StateFlow<UiState> = _state.asStateFlow()

    private val _opening = MutableStateFlow(false)
    val opening: StateFlow<Boolean> = _opening.asStateFlow()

    /** True when the last open attempt failed because the PIN was rejected. */
    private val _pinError = MutableStateFlow(false)
    val pinError: StateFlow<Boolean> = _pinError.asStateFlow()

    /** Holds the opened playlist until [consumeOpened] clears it. */
    private val _opened = MutableStateFlow<OpenedPlaylist?>(null)
    val opened: StateFlow<OpenedPlaylist?> = _opened.asStateFlow()

    /** Id of the last opened playlist, if any. */
    val lastPlaylistId: StateFlow<Int?> = appPreferences.observeLastPlaylistId()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _state.value = UiState.Loading
            controlPlane.listPlaylists()
                .onSuccess { _state.value = UiState.Ready(it) }
                .onFailure {
                    Log.w(TAG, "listPlaylists failed", it)
                    _state.value = UiState.Error("Could not load playlists. Please try again.")
                }
        }
    }

    /**
     * Open a playlist. [pin] is the PIN the user entered, or null. On failure,
     * a PIN rejection sets [pinError]; any other error is shown via [state].
     */
    fun open(playlist: RemotePlaylist, pin: String? = null) {
        // A second call while an open is still in flight returns here, so repeated taps start only
        // one request.
        if (_opening.value) return
        _opening.value = true
        // Clears a rejection left by the previous attempt before the new one starts.
        _pinError.value = false
        viewModelScope.launch {
            // Switching to a different playlist drops the cached VPN profile.
            val previouslyOpened = appPreferences.observeLastPlaylistId().first()
            controlPlane.openPlaylist(playlist.id, pin)
                .onSuccess {
                    if (previouslyOpened != playlist.id) {
                        // Wrapped so that a failure while clearing the cached profile still lets
                        // the opened playlist be published.
                        runCatching { tsVpnRepository.clearCachedOvpn() }
                    }
                    _opened.value = it
                }
                .onFailure {
                    Log.w(TAG, "openPlaylist failed", it)
                    // A PIN rejection leaves [state] untouched, so the list stays shown while the
                    // user re-enters the PIN.
                    if (UserFacingError.isBadPin(it)) {
                        _pinError.value = true
                    } else {
                        // Any other failure replaces the list (even a Ready one) with an error
                        // until [load] runs again.
                        _state.value = UiState.Error(
                            UserFacingError.from(it, "Could not load playlists. Please try again.")
                        )
                    }
                }
            // Reached after both success and failure, re-enabling [open].
            _opening.value = false
        }
    }

    /**
     * The opened value is a one-shot event; clearing it keeps it from being handled twice.
     */
    fun consumeOpened() { _opened.value = null }

    fun clearPinError() { _pinError.value = false }

    companion object {
        private const val TAG = "AccountList"
    }
}
