/*
 * Gates an action behind the parental PIN. unlock asks the repository whether playback is locked,
 * then either runs the action at once, prompts for PIN setup when none exists, or opens a
 * PIN-entry dialog that holds the action. The UI feeds digits through setPin, and submitPin runs
 * the held action only after the PIN verifies.
 */
package com.normerel.app.ui.parental

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normerel.app.R
import com.normerel.domain.repository.ParentalRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Playback lock gate: asks for the parental PIN before running an action on locked content.
 */
@HiltViewModel
class ParentalGateViewModel @Inject constructor(
    private val parental: ParentalRepository,
) : ViewModel() {

    private val _dialog = MutableStateFlow<GateDialog?>(null)
    val dialog: StateFlow<GateDialog?> = _dialog.asStateFlow()

    private val _pin = MutableStateFlow("")
    val pin: StateFlow<String> = _pin.asStateFlow()

    private val _error = MutableStateFlow<Int?>(null)  // stringRes id
    val error: StateFlow<Int?> = _error.asStateFlow()

    /**
     * Non-digits are dropped and the result is capped at 8 characters, so "12a3456789" becomes
     * "12345678".
     */
    fun setPin(v: String) { _pin.value = v.filter { it.isDigit() }.take(8) }

    fun unlock(
        streamId: Int?,
        categoryId: String?,
        onAllowed: () -> Unit,
    ) {
        viewModelScope.launch {
            if (!parental.isPlaybackLocked(streamId, categoryId)) {
                onAllowed()
                return@launch
            }
            if (!parental.hasPin()) {
                _dialog.value = GateDialog.NeedPinSetup
                return@launch
            }
            // Clears digits and any error left from an earlier attempt before the new dialog
            // shows.
            _pin.value = ""
            _error.value = null
            _dialog.value = GateDialog.EnterPin(onAllowed)
        }
    }

    fun submitPin() {
        // Only an open EnterPin dialog can be submitted, and its action is captured before
        // verification starts.
        val pending = (_dialog.value as? GateDialog.EnterPin) ?: return
        viewModelScope.launch {
            if (parental.verifyPin(_pin.value)) {
                _dialog.value = null
                _pin.value = ""
                _error.value = null
                pending.onAllowed()
            } else {
                // A wrong PIN clears the typed digits but keeps the dialog open, showing the error
                // string resource.
                _pin.value = ""
                _error.value = R.string.parental_pin_wrong
            }
        }
    }

    fun dismiss() {
        _dialog.value = null
        _pin.value = ""
        _error.value = null
    }

    sealed class GateDialog {
        data object NeedPinSetup : GateDialog()
        data class EnterPin(val onAllowed: () -> Unit) : GateDialog()
    }
}
