/*
 * Connects the UI to a VPN tunnel engine. It holds the OpenVPN profile text and the Xtream
 * username and password as state flows, restores a cached profile when created, and downloads one
 * from the panel on request or when connecting without one. Profile loading runs on the IO
 * dispatcher and goes through applyConfig, which also reloads credentials from the profile
 * repository. Tunnel status comes straight from the engine's flow, and every action's outcome is
 * reported through the message flow as user-facing text.
 */
package com.normerel.app.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normerel.core.UserFacingError
import com.normerel.domain.model.XtreamCredentials
import com.normerel.domain.repository.ProfileRepository
import com.normerel.domain.repository.TsVpnRepository
import com.normerel.vpn.OpenVpnTunnelEngine
import com.normerel.vpn.ProtocolPreference
import com.normerel.vpn.TunnelActionResult
import com.normerel.vpn.TunnelState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class VpnViewModel @Inject constructor(
    val engine: OpenVpnTunnelEngine,
    private val profileRepository: ProfileRepository,
    private val tsVpnRepository: TsVpnRepository,
) : ViewModel() {

    val state: StateFlow<TunnelState> = engine.state

    /**
     * Raw profile text. Blank means no profile is loaded, which is the condition that connect and
     * ensureProfileLoaded both test.
     */
    private val _ovpn = MutableStateFlow("")
    val ovpn: StateFlow<String> = _ovpn.asStateFlow()

    private val _user = MutableStateFlow("")
    val user: StateFlow<String> = _user.asStateFlow()

    private val _pass = MutableStateFlow("")
    val pass: StateFlow<String> = _pass.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /**
     * Only the cache is read at creation, with no network fetch, so the profile stays blank until
     * a fetch runs if nothing was cached.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            restoreFromCache()
        }
    }

    /** Manual refresh from the panel. */
    fun fetchOvpnFromPanel() {
        viewModelScope.launch(Dispatchers.IO) {
            performFetch()
        }
    }

    /** Loads stored profile or downloads from the panel if nothing is cached yet. */
    fun ensureProfileLoaded() {
        viewModelScope.launch(Dispatchers.IO) {
            // A profile already in memory stops the work. Otherwise the cache is preferred, and
            // the panel is contacted only when the cache is null or blank.
            if (_ovpn.value.isNotBlank()) return@launch
            if (restoreFromCache()) return@launch
            performFetch()
        }
    }

    /** @return true if a profile was restored. */
    private suspend fun restoreFromCache(): Boolean {
        val cached = tsVpnRepository.loadCachedOvpn()
        if (cached.isNullOrBlank()) return false
        applyConfig(cached)
        return true
    }

    /**
     * The profile is set before credentials are read. Missing credentials leave user and pass as
     * empty strings rather than null.
     */
    private suspend fun applyConfig(cfg: String) {
        _ovpn.value = cfg
        val creds = profileRepository.getCredentials()
        _user.value = creds?.username.orEmpty()
        _pass.value = creds?.password.orEmpty()
    }

    /** @return true when a profile was downloaded successfully. */
    private suspend fun performFetch(): Boolean {
        // Without stored credentials nothing is requested, and false is returned with a login
        // prompt as the message.
        val creds: XtreamCredentials = profileRepository.getCredentials() ?: run {
            _message.value = "Log in with Xtream first to load VPN config from your server."
            return false
        }
        // The returns inside both lambdas exit performFetch itself, which works because fold is
        // inline. On failure, the exception goes to UserFacingError.from along with a fallback
        // text.
        tsVpnRepository.fetchOvpnFromPanel(creds).fold(
            onSuccess = { cfg ->
                applyConfig(cfg)
                _message.value = "VPN profile loaded from server."
                return true
            },
            onFailure = { e ->
                _message.value = UserFacingError.from(e, "Could not connect to the VPN. Please try again.")
                return false
            },
        )
    }

    fun connect() {
        viewModelScope.launch {
            if (_ovpn.value.isBlank()) {
                val ok = withContext(Dispatchers.IO) { performFetch() }
                // performFetch usually sets its own message, so this hint is written only when the
                // message is null or blank.
                if (!ok || _ovpn.value.isBlank()) {
                    if (_message.value.isNullOrBlank()) {
                        _message.value = "Could not load VPN profile. Tap Update profile."
                    }
                    return@launch
                }
            } else {
                // Credentials are re-read so a changed login is used for this attempt. If the
                // result is null, the earlier user and pass values stay.
                val creds = withContext(Dispatchers.IO) { profileRepository.getCredentials() }
                creds?.let {
                    _user.value = it.username
                    _pass.value = it.password
                }
            }
            var r = engine.connect("NormeRel", _user.value, _pass.value, _ovpn.value, ProtocolPreference.AUTO)
            // Retry once after a short pause unless the failure is about permission.
            if (r is TunnelActionResult.Error && !r.message.contains("permission", ignoreCase = true)) {
                // This gives at most two attempts. A result whose message mentions permission is
                // never retried.
                delay(500)
                r = engine.connect("NormeRel", _user.value, _pass.value, _ovpn.value, ProtocolPreference.AUTO)
            }
            _message.value = when (r) {
                is TunnelActionResult.Success -> r.message
                is TunnelActionResult.Error -> {
                    // Only permission errors pass the engine's own text through. Every other error
                    // becomes a generic message.
                    if (r.message.contains("permission", ignoreCase = true)) r.message
                    else "Could not connect to the VPN. Please try again."
                }
            }
        }
    }

    fun disconnect() {
        viewModelScope.launch {
            // Unlike connect, the engine call is moved to IO. Any error result is replaced by
            // generic text.
            val r = withContext(Dispatchers.IO) { engine.disconnect() }
            _message.value = when (r) {
                is TunnelActionResult.Success -> r.message
                is TunnelActionResult.Error -> "Could not disconnect the VPN. Please try again."
            }
        }
    }
}
