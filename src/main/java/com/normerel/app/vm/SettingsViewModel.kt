package com.normerel.app.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normerel.core.UserFacingError
import com.normerel.domain.model.PlayerEngine
import com.normerel.domain.repository.AppPreferencesRepository
import com.normerel.domain.repository.ControlPlaneRepository
import com.normerel.domain.repository.ProfileRepository
import com.normerel.domain.repository.SpeedTestRepository
import com.normerel.domain.repository.TsVpnRepository
import com.normerel.domain.repository.XtreamRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val profileRepository: ProfileRepository,
    private val xtreamRepository: XtreamRepository,
    private val speedTestRepository: SpeedTestRepository,
    private val appPreferencesRepository: AppPreferencesRepository,
    private val tsVpnRepository: TsVpnRepository,
    private val controlPlaneRepository: ControlPlaneRepository,
) : ViewModel() {
    /**
     * One-shot message for the UI; null means nothing to show, and [clearStatus] resets it.
     */
    private val _status = MutableStateFlow<String?>(null)
    val status: StateFlow<String?> = _status.asStateFlow()

    val controlPlaneOverride = appPreferencesRepository.observeControlPlaneUrlOverride()

    // Result of the last server-address check. `Idle` = no change pending/attempted.
    sealed interface ServerCheck {
        data object Idle : ServerCheck
        data object Checking : ServerCheck
        data object Saved : ServerCheck
        // `previous` is the address this one replaced; null means the default was active, so
        // reverting with it restores the default.
        data class Unreachable(val previous: String?) : ServerCheck
        data object Invalid : ServerCheck
    }
    private val _serverCheck = MutableStateFlow<ServerCheck>(ServerCheck.Idle)
    val serverCheck: StateFlow<ServerCheck> = _serverCheck.asStateFlow()
    val playerRetryCount = appPreferencesRepository.observePlayerRetryCount()
    val playerRetryDelayMs = appPreferencesRepository.observePlayerRetryDelayMs()
    val playerEngine = appPreferencesRepository.observePlayerEngine()
    val epgShiftMinutes = appPreferencesRepository.observeEpgTimeShiftMinutes()
    val userAgent = appPreferencesRepository.observeUserAgent()
    val themeDark = appPreferencesRepository.observeThemeDark()

    /**
     * Saves a new control-plane address, then immediately probes it with a handshake so
     * the caller knows whether it's actually usable. The address is always kept (never
     * reverted silently); the result is reported via [serverCheck] for the UI to show.
     */
    fun setControlPlaneOverride(raw: String) {
        viewModelScope.launch {
            val trimmed = raw.trim()
            // Blank input means the user wants the default server, so it skips validation and the
            // probe.
            if (trimmed.isEmpty()) {
                useDefaultServer()
                return@launch
            }
            // A bare host must look like a hostname, not free text — "not a valid
            // server address" beats a failed handshake for obviously malformed input.
            val hostAndPort = trimmed.replace(Regex("^https?://", RegexOption.IGNORE_CASE), "")
            if (!hostAndPort.matches(Regex("^[A-Za-z0-9.-]+(:\\d+)?(/.*)?$"))) {
                _serverCheck.value = ServerCheck.Invalid
                return@launch
            }
            // Read the old address before saving the new one, because reading afterwards would
            // return the new value and [revertServer] would have nothing to restore. A null here
            // means the default server was in use.
            val previous = appPreferencesRepository.observeControlPlaneUrlOverride().first()
            _serverCheck.value = ServerCheck.Checking
            // The address is saved before the probe, so it stays saved whether or not the
            // handshake succeeds.
            appPreferencesRepository.setControlPlaneUrlOverride(trimmed)
            _serverCheck.value = if (controlPlaneRepository.handshake().isSuccess) {
                ServerCheck.Saved
            } else {
                // Unreachable now, but keep it — `revertServer()` undoes it if the user
                // would rather go back.
                ServerCheck.Unreachable(previous = previous)
            }
        }
    }

    /** Keep a server that failed the follow-up reachability probe and dismiss the prompt. */
    fun keepUnreachableServer() {
        // The unreachable address is already saved, so dismissing the prompt is all that remains.
        _serverCheck.value = ServerCheck.Idle
    }

    /** Undo a just-saved, unreachable server and restore the address it replaced. */
    fun revertServer(previous: String?) {
        viewModelScope.launch {
            // Passing null clears the override, putting the default server back.
            appPreferencesRepository.setControlPlaneUrlOverride(previous)
            _serverCheck.value = ServerCheck.Idle
        }
    }

    fun useDefaultServer() {
        viewModelScope.launch {
            appPreferencesRepository.setControlPlaneUrlOverride(null)
            // Nothing custom to validate.
            _serverCheck.value = ServerCheck.Saved
        }
    }

    fun clearServerCheck() {
        _serverCheck.value = ServerCheck.Idle
    }

    fun clearStatus() {
        _status.value = null
    }

    fun importXmltv() {
        viewModelScope.launch {
            // Without stored credentials nothing happens, and the status stays unchanged.
            val creds = profileRepository.getCredentials() ?: return@launch
            xtreamRepository.importXmltv(creds)
                .onSuccess { _status.value = "EPG import finished" }
                .onFailure {
                    _status.value = UserFacingError.from(it, "Could not update the TV guide. Please try again.")
                }
        }
    }

    fun runSpeedTest() {
        viewModelScope.launch {
            // Without stored credentials nothing happens; otherwise the ping targets the panel's
            // server URL.
            val creds = profileRepository.getCredentials() ?: return@launch
            speedTestRepository.pingPanel(creds.serverUrl)
                .onSuccess { ms -> _status.value = "Ping ~ $ms ms (HEAD /player_api.php)" }
                .onFailure {
                    _status.value = UserFacingError.from(it, "Couldn’t connect. Check your internet and try again.")
                }
        }
    }

    fun setEpgShift(minutes: Int) {
        viewModelScope.launch { appPreferencesRepository.setEpgTimeShiftMinutes(minutes) }
    }

    fun setUserAgent(ua: String?) {
        viewModelScope.launch { appPreferencesRepository.setUserAgent(ua) }
    }

    fun setDarkTheme(dark: Boolean) {
        viewModelScope.launch { appPreferencesRepository.setThemeDark(dark) }
    }

    val killSwitch = profileRepository.observeKillSwitchOnVpnDrop()

    fun setKillSwitch(enabled: Boolean) {
        viewModelScope.launch {
            profileRepository.setKillSwitchOnVpnDrop(enabled)
        }
    }

    fun setPlayerEngine(engine: PlayerEngine) {
        viewModelScope.launch {
            appPreferencesRepository.setPlayerEngine(engine)
        }
    }

    fun setPlayerRetryCount(value: Int) {
        viewModelScope.launch {
            appPreferencesRepository.setPlayerRetryCount(value)
        }
    }

    fun setPlayerRetryDelayMs(value: Int) {
        viewModelScope.launch {
            appPreferencesRepository.setPlayerRetryDelayMs(value)
        }
    }

    fun logout() {
        // The caller leaves Settings at once, which clears this view model; the sign-out still ends,
        // on the IO dispatcher: none of it needs the main thread.
        viewModelScope.launch(NonCancellable + Dispatchers.IO) {
            // The profile is cleared first, so sign-out holds even if a later step throws.
            profileRepository.clear()
            // Forget the active playlist + last selections so the next sign-in starts fresh.
            appPreferencesRepository.setActivePlaylistName(null)
            appPreferencesRepository.setLastPlaylistId(null)
            appPreferencesRepository.setLastLiveCategoryId(null)
            appPreferencesRepository.setLastVodCategoryId(null)
            appPreferencesRepository.setLastSeriesCategoryId(null)
            // Drop the cached VPN profile; a failure here is ignored.
            runCatching { tsVpnRepository.clearCachedOvpn() }
        }
    }
}
