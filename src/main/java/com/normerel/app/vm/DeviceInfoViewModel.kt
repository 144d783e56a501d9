/*
 * Reads the local device identity, runs the control-plane handshake and publishes the outcome as
 * one of three UiStates through a read-only StateFlow. Loading starts when the ViewModel is
 * created, and refresh can be called again to retry. Each refresh resets the state to Loading
 * before reading, so the UI shows progress on every attempt.
 */
package com.normerel.app.vm

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normerel.domain.model.DeviceStatus
import com.normerel.domain.model.MacIdentity
import com.normerel.domain.repository.ControlPlaneRepository
import com.normerel.domain.repository.MacIdentityRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Loads the device identity (MAC + device-key) and the control-plane
 * device status.
 */
@HiltViewModel
class DeviceInfoViewModel @Inject constructor(
    private val identity: MacIdentityRepository,
    private val controlPlane: ControlPlaneRepository,
) : ViewModel() {

    sealed interface UiState {
        data object Loading : UiState
        data class Ready(
            val identity: MacIdentity,
            val status: DeviceStatus,
        ) : UiState
        /**
         * The identity is nullable here because the local read may have failed as well as the
         * handshake, and the screen can still show it when it is known.
         */
        data class Error(val identity: MacIdentity?, val message: String) : UiState
    }

    private val _state = MutableStateFlow<UiState>(UiState.Loading)
    val state: StateFlow<UiState> = _state.asStateFlow()

    init {
        // Starting in init means the first load begins as soon as the ViewModel exists, with no
        // call needed from the UI.
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Each call launches its own coroutine, so overlapping refreshes run independently and
            // whichever finishes last sets the final state.
            _state.value = UiState.Loading
            // runCatching turns any exception from identity.get() into null, so a failed local
            // read never blocks the handshake.
            val mac = runCatching { identity.get() }.getOrNull()
            // Fetch from backend handshake. If the local identity couldn't be
            // read, the one reported by the handshake is used instead.
            controlPlane.handshake().fold(
                onSuccess = { status ->
                    _state.value = UiState.Ready(
                        identity = mac ?: MacIdentity(status.mac, status.deviceKey),
                        status = status,
                    )
                },
                onFailure = { t ->
                    Log.w(TAG, "handshake failed", t)
                    _state.value = UiState.Error(
                        identity = mac,
                        message = "Couldn’t connect. Check your internet and try again.",
                    )
                },
            )
        }
    }

    companion object {
        private const val TAG = "DeviceInfo"
    }
}
