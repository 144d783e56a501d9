/*
 * Drives the player screen. It reads its stream arguments from saved state, builds a playback URL
 * from the stored credentials and publishes it in `url`. Every call into `playerController` is
 * skipped while the preferred engine is VLC, so in that mode only the URL is exposed. A collector
 * watches the VPN state and, when the kill switch is on, stops playback after a drop and replays
 * `url` on reconnect. For live streams it also loads the channels of the same category for
 * wrap-around zapping, and a short EPG that is discarded if the user has already switched channel.
 */
package com.normerel.app.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import com.normerel.domain.model.EpgEntry
import com.normerel.domain.model.LiveStream
import com.normerel.domain.model.PlayerEngine
import com.normerel.domain.repository.AppPreferencesRepository
import com.normerel.domain.repository.ProfileRepository
import com.normerel.domain.repository.XtreamRepository
import com.normerel.player.PlaybackKind
import com.normerel.player.PlaybackRequest
import com.normerel.player.PlaybackUrlFactory
import com.normerel.player.NormeRelController
import com.normerel.vpn.OpenVpnTunnelEngine
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class PlayerViewModel @Inject constructor(
    private val profileRepository: ProfileRepository,
    private val playerController: NormeRelController,
    private val xtreamRepository: XtreamRepository,
    private val prefs: AppPreferencesRepository,
    private val vpnEngine: OpenVpnTunnelEngine,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * `checkNotNull` throws IllegalStateException if the route did not supply `streamId` or
     * `kind`.
     */
    private val streamId: Int = checkNotNull(savedStateHandle["streamId"])
    private val kindName: String = checkNotNull(savedStateHandle["kind"])
    private val ext: String = savedStateHandle["ext"] ?: "ts"
    /**
     * The start time arrives as a string. A missing or non-numeric value becomes 0, which means no
     * timeshift.
     */
    private val timeshiftStartMs: Long = savedStateHandle.get<String>("timeshiftStartMs")?.toLongOrNull() ?: 0L

    private val _url = MutableStateFlow<String?>(null)
    val url: StateFlow<String?> = _url.asStateFlow()
    /**
     * Written by two engine-preference coroutines and read before each controller call. While it
     * is true, the controller is never told to play or stop.
     */
    @Volatile
    private var engineIsVlc: Boolean = false

    val engine: Flow<PlayerEngine> = prefs.observePlayerEngine()

    private val _siblingChannels = MutableStateFlow<List<LiveStream>>(emptyList())
    val siblingChannels: StateFlow<List<LiveStream>> = _siblingChannels.asStateFlow()

    /**
     * Starts at the route's stream and changes on each zap. `refreshShortEpg` compares against it
     * to drop guide data that arrives for a channel no longer shown.
     */
    private val _currentLiveStreamId = MutableStateFlow(streamId)
    val currentLiveStreamId: StateFlow<Int> = _currentLiveStreamId.asStateFlow()

    private val _shortEpg = MutableStateFlow<List<EpgEntry>>(emptyList())
    val shortEpg: StateFlow<List<EpgEntry>> = _shortEpg.asStateFlow()

    /** Set when the TV remote hints should be shown for live playback and have not been shown yet. */
    private val _pendingTvPlayerHint = MutableStateFlow(false)
    val pendingTvPlayerHint: StateFlow<Boolean> = _pendingTvPlayerHint.asStateFlow()

    /**
     * Shared eagerly and seeded with the engine's current value, so readers see the real state
     * before the first emission.
     */
    val vpnConnected: StateFlow<Boolean> =
        vpnEngine.state
            .map { it.isConnected }
            .stateIn(viewModelScope, SharingStarted.Eagerly, vpnEngine.state.value.isConnected)

    /**
     * Set only by the kill-switch path below and cleared on any connected emission. While it is
     * true, `resumePlayback` refuses to start playback.
     */
    private val _vpnDropped = MutableStateFlow(false)
    val vpnDropped: StateFlow<Boolean> = _vpnDropped.asStateFlow()

    /**
     * A positive timeshift start overrides the `kind` argument. An unknown kind name makes
     * `valueOf` throw, which falls back to LIVE.
     */
    private val playbackKind: PlaybackKind = when {
        timeshiftStartMs > 0L -> PlaybackKind.TIMESHIFT
        else -> runCatching { PlaybackKind.valueOf(kindName) }.getOrDefault(PlaybackKind.LIVE)
    }

    init {
        viewModelScope.launch {
            // Retry settings are read once, so later preference changes do not reach the
            // controller from here.
            playerController.updateRetryConfig(
                maxRetries = prefs.observePlayerRetryCount().first(),
                delayMs = prefs.observePlayerRetryDelayMs().first(),
            )
        }
        viewModelScope.launch {
            // The engine is read before the URL is built so the first play decision uses the
            // stored preference. The collector below keeps it current afterwards.
            engineIsVlc = prefs.observePlayerEngine().first() == PlayerEngine.VLC
            // Without credentials `url` stays null, and nothing plays or resumes.
            val credentials = profileRepository.getCredentials() ?: return@launch
            val request =
                PlaybackRequest(
                    credentials = credentials,
                    kind = playbackKind,
                    streamId = streamId,
                    containerExtension = PlaybackUrlFactory.normalizeExtension(ext, "ts"),
                    timeshiftStart = if (timeshiftStartMs > 0L) formatTimeshiftStart(timeshiftStartMs) else null,
                    timeshiftDurationMinutes = if (timeshiftStartMs > 0L) 240 else null,
                )
            // For example, a start of 0 ms after the epoch formats as "1970-01-01:00-00", with a
            // fixed 240-minute window.
            val built = PlaybackUrlFactory.build(request)
            _url.value = built
            if (!engineIsVlc) {
                playerController.playIfDifferent(built)
            }
        }
        viewModelScope.launch {
            prefs.observePlayerEngine().collect { e -> engineIsVlc = e == PlayerEngine.VLC }
        }
        viewModelScope.launch {
            // Tracks the previous emission so that only a connected-to-disconnected transition
            // counts as a drop. Starting out disconnected never sets `vpnDropped`.
            var wasConnected = vpnEngine.state.value.isConnected
            combine(
                profileRepository.observeKillSwitchOnVpnDrop(),
                vpnEngine.state,
            ) { killSwitch, s -> killSwitch to s.isConnected }
                .collect { (killSwitch, connected) ->
                    if (!connected) {
                        // If the kill switch is off, or the tunnel was already down, a
                        // disconnected state leaves playback running.
                        if (killSwitch && wasConnected) {
                            _vpnDropped.value = true
                            if (!engineIsVlc) {
                                playerController.stop()
                            }
                        }
                    } else {
                        val hadDrop = _vpnDropped.value
                        _vpnDropped.value = false
                        if (hadDrop && !engineIsVlc) {
                            // Playback is restarted only if a drop had been flagged. A reconnect
                            // without a prior drop leaves the player alone.
                            _url.value?.let { playerController.playIfDifferent(it) }
                        }
                    }
                    wasConnected = connected
                }
        }
        if (playbackKind == PlaybackKind.LIVE) {
            viewModelScope.launch {
                // If the current stream is absent from the full list, no siblings are loaded and
                // zapping does nothing.
                val all = xtreamRepository.observeLiveStreams(categoryId = null).first()
                val current = all.find { it.streamId == streamId } ?: return@launch
                val catId = current.categoryId
                // A stream without a category uses the whole live list as its siblings.
                val siblings =
                    if (catId == null) {
                        xtreamRepository.observeLiveStreams(categoryId = null).first()
                    } else {
                        xtreamRepository.observeLiveStreams(categoryId = catId).first()
                    }
                _siblingChannels.value = siblings
            }
            // The EPG is fetched only for LIVE. Timeshift and other kinds keep an empty list.
            refreshShortEpg(streamId)
        }
    }

    fun maybeQueueTvPlayerHint(preferTvRemote: Boolean, isLive: Boolean) {
        // Both flags must be true, and the hint is queued only if the stored preference says it
        // was never shown.
        if (!preferTvRemote || !isLive) return
        viewModelScope.launch {
            val hintsShown = prefs.observeTvRemoteHintsShown().first()
            if (!hintsShown) {
                _pendingTvPlayerHint.value = true
            }
        }
    }

    fun dismissTvRemoteHints() {
        viewModelScope.launch {
            // The shown flag is persisted before the pending state clears, so the hint does not
            // come back on the next screen.
            prefs.setTvRemoteHintsShown(true)
            _pendingTvPlayerHint.value = false
        }
    }

    /** Timeshift when a start time was given, otherwise the kind from the arguments (LIVE if unknown). */
    fun getPlaybackKind(): PlaybackKind = playbackKind

    private fun refreshShortEpg(forStreamId: Int) {
        viewModelScope.launch {
            // Missing credentials or a failed fetch leave the current EPG list unchanged.
            val creds = profileRepository.getCredentials() ?: return@launch
            val list =
                xtreamRepository.fetchShortEpg(creds, forStreamId, 12).getOrNull() ?: return@launch
            // Guards against a slow response. If the user zapped after this fetch began, the
            // result belongs to an old channel and is ignored.
            if (_currentLiveStreamId.value == forStreamId) {
                _shortEpg.value = list
            }
        }
    }

    fun attachPlayer(): Player = playerController.obtain()

    fun resumePlayback() {
        val u = _url.value ?: return
        // Keeps the kill switch in force: a lifecycle resume cannot restart playback while the VPN
        // drop is unresolved.
        if (_vpnDropped.value) return
        if (!engineIsVlc) {
            playerController.playIfDifferent(u)
        }
    }

    fun nextSiblingOrNull(): LiveStream? {
        val list = siblingChannels.value
        if (list.isEmpty()) return null
        val idx = list.indexOfFirst { it.streamId == _currentLiveStreamId.value }
        // The index wraps around. With 3 channels, index 2 gives index 0. If the current stream is
        // not in the list, the first channel is returned.
        return if (idx < 0) list.firstOrNull() else list[(idx + 1) % list.size]
    }

    fun previousSiblingOrNull(): LiveStream? {
        val list = siblingChannels.value
        if (list.isEmpty()) return null
        val idx = list.indexOfFirst { it.streamId == _currentLiveStreamId.value }
        // Adding `list.size` keeps the index non-negative. With 3 channels, index 0 gives (0 - 1 +
        // 3) % 3 = 2. A current stream that is not listed gives the last channel.
        return if (idx < 0) list.last() else list[(idx - 1 + list.size) % list.size]
    }

    fun playLiveStream(stream: LiveStream) {
        viewModelScope.launch {
            val credentials = profileRepository.getCredentials() ?: return@launch
            val next =
                PlaybackUrlFactory.build(
                    PlaybackRequest(
                        credentials = credentials,
                        kind = PlaybackKind.LIVE,
                        streamId = stream.streamId,
                        containerExtension = PlaybackUrlFactory.normalizeExtension(stream.containerExtension, ext.ifBlank { "ts" }),
                    ),
                )
            _url.value = next
            _currentLiveStreamId.value = stream.streamId
            // The old guide is cleared before the current id changes hands to the refresh, so the
            // previous channel's programmes are never shown under the new one.
            _shortEpg.value = emptyList()
            if (!engineIsVlc) {
                // Unlike the other paths, this calls `playUrl`, because a zap always targets a
                // different stream.
                playerController.playUrl(next)
            }
            refreshShortEpg(stream.streamId)
        }
    }

    /**
     * Uses the same wrap rule as `nextSiblingOrNull` and then plays the chosen channel.
     */
    fun playNextSibling() {
        val list = siblingChannels.value
        if (list.isEmpty()) return
        val idx = list.indexOfFirst { it.streamId == _currentLiveStreamId.value }
        val nextIdx =
            when {
                idx < 0 -> 0
                else -> (idx + 1) % list.size
            }
        playLiveStream(list[nextIdx])
    }

    fun playPreviousSibling() {
        val list = siblingChannels.value
        if (list.isEmpty()) return
        val idx = list.indexOfFirst { it.streamId == _currentLiveStreamId.value }
        val prevIdx =
            when {
                // An unlisted current stream selects the last channel, matching
                // `previousSiblingOrNull`.
                idx < 0 -> list.lastIndex
                else -> (idx - 1 + list.size) % list.size
            }
        playLiveStream(list[prevIdx])
    }

    override fun onCleared() {
        // Only non-live playback releases the controller when the screen goes away. The live
        // player is left in place.
        if (playbackKind != PlaybackKind.LIVE) {
            playerController.release()
        }
        super.onCleared()
    }

    companion object {
        /**
         * Timeshift start times are formatted in UTC, with dashes separating the hour and minute.
         */
        private val timeshiftFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm").withZone(ZoneOffset.UTC)

        private fun formatTimeshiftStart(epochMs: Long): String = timeshiftFormatter.format(Instant.ofEpochMilli(epochMs))
    }
}
