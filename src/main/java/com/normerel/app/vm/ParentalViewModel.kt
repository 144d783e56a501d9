/*
 * Holds the state for a parental-control screen: a gate that asks for the stored PIN, a field for
 * setting or removing a PIN, and toggles that lock category and stream ids. Each action runs on
 * viewModelScope and reads or writes through ParentalRepository. The locked-id and hasPin flows
 * come straight from the repository, while typed input, messages and gate state live in private
 * MutableStateFlows exposed read-only. The gate starts as CHECKING, and after the init check
 * submitUnlock is the only way from LOCKED to OPEN.
 */
package com.normerel.app.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normerel.domain.repository.ParentalRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class ParentalViewModel @Inject constructor(
    private val parentalRepository: ParentalRepository,
) : ViewModel() {

    val lockedCategories = parentalRepository.observeLockedCategoryIds()
    val lockedStreams = parentalRepository.observeLockedStreamIds()
    val hasPin = parentalRepository.observeHasPin()

    private val _pinInput = MutableStateFlow("")
    val pinInput: StateFlow<String> = _pinInput.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /**
     * Stays CHECKING until the init coroutine sets LOCKED or OPEN.
     */
    private val _access = MutableStateFlow(Access.CHECKING)
    val access: StateFlow<Access> = _access.asStateFlow()

    private val _unlockInput = MutableStateFlow("")
    val unlockInput: StateFlow<String> = _unlockInput.asStateFlow()

    private val _unlockError = MutableStateFlow(false)
    val unlockError: StateFlow<Boolean> = _unlockError.asStateFlow()

    init {
        // Access starts locked only when a PIN has been set.
        viewModelScope.launch {
            _access.value = if (parentalRepository.hasPin()) Access.LOCKED else Access.OPEN
        }
    }

    /** Digits only, max 8 (same rules as the set-PIN field). */
    fun setUnlockInput(v: String) {
        _unlockInput.value = v.filter { it.isDigit() }.take(8)
        // The error clears on any non-empty raw input even if filtering leaves no digits, e.g.
        // typing "a" clears it while unlockInput stays empty.
        if (v.isNotEmpty()) _unlockError.value = false
    }

    fun submitUnlock() {
        viewModelScope.launch {
            // Input is cleared on both outcomes, so a wrong attempt leaves an empty field with
            // unlockError true and access unchanged.
            if (parentalRepository.verifyPin(_unlockInput.value)) {
                _unlockInput.value = ""
                _unlockError.value = false
                _access.value = Access.OPEN
            } else {
                _unlockInput.value = ""
                _unlockError.value = true
            }
        }
    }

    enum class Access { CHECKING, LOCKED, OPEN }

    fun setPinInput(v: String) {
        _pinInput.value = v.filter { it.isDigit() }.take(8)
    }

    fun clearMessage() {
        _message.value = null
    }

    /** A fresh PIN dialog: no digits typed, no message from an earlier attempt. */
    fun resetPinEntry() {
        _pinInput.value = ""
        _message.value = null
    }

    /** Saves PIN only when it is 4–8 digits; otherwise sets a message (nothing is stored). */
    fun savePin(onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            val pin = _pinInput.value.trim()
            // The length check is the only gate: "123" sets the message and keeps the typed
            // digits, while "1234" is saved.
            if (pin.length !in 4..8) {
                _message.value = "PIN should be 4–8 digits"
                return@launch
            }
            parentalRepository.setPin(pin)
            _pinInput.value = ""
            _message.value = null
            // Runs only after setPin has returned, inside the same coroutine.
            onSuccess()
        }
    }

    fun removePin() {
        // Passing null to setPin removes the PIN; access is left as it is.
        viewModelScope.launch { parentalRepository.setPin(null) }
    }

    fun toggleCategoryLock(categoryId: String) {
        viewModelScope.launch {
            // Reads the current set once, flips the id's membership and writes the whole set back,
            // e.g. {"a","b"} toggled with "b" becomes {"a"}.
            val cur = parentalRepository.observeLockedCategoryIds().first().toMutableSet()
            if (cur.contains(categoryId)) cur.remove(categoryId) else cur.add(categoryId)
            parentalRepository.setLockedCategoryIds(cur)
        }
    }

    fun toggleStreamLock(streamId: Int) {
        viewModelScope.launch {
            // Same read-flip-write pattern as for categories, with Int ids.
            val cur = parentalRepository.observeLockedStreamIds().first().toMutableSet()
            if (cur.contains(streamId)) cur.remove(streamId) else cur.add(streamId)
            parentalRepository.setLockedStreamIds(cur)
        }
    }
}
