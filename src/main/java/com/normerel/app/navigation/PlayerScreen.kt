/*
 * Plays the route's stream full screen on ExoPlayer or VLC and layers controls, a channel list, a
 * short EPG, track pickers, a zap banner and the parental prompt over the video. PlayerScreen
 * waits for the engine setting, then keys PlayerContent on it, so a change of engine rebuilds the
 * whole session. PlayerContent keeps every overlay flag in a remembered MutableState and passes
 * the holders, not their values, to the top-level helpers. A write inside showControlsNow or
 * playChannel therefore recomposes the screen. PlayerViewModel owns ExoPlayer, which is observed
 * here through a listener, while the VLC controller is created here and fed the view model's URL.
 * On TV, hardware keys arrive through PlaybackSession.keyInterceptor; elsewhere, they arrive
 * through playerRemoteHandler on the focused root box.
 */
package com.normerel.app.navigation

import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.AspectRatio
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PictureInPictureAlt
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.ui.AspectRatioFrameLayout
import com.normerel.app.R
import com.normerel.app.player.VlcController
import com.normerel.app.ui.components.ChannelRow
import com.normerel.app.ui.parental.ParentalGateViewModel
import com.normerel.app.ui.parental.ParentalUnlockDialog
import com.normerel.app.ui.parental.rememberParentalUnlocker
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.PlayerRemoteActions
import com.normerel.app.ui.responsive.SEEK_STEP_MS
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.interceptPlayerHardwareKey
import com.normerel.app.ui.responsive.playerRemoteHandler
import com.normerel.app.ui.responsive.rememberInitialFocusRequester
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.ui.theme.navyBg
import com.normerel.app.ui.theme.navyCard
import com.normerel.app.ui.tv.ChannelZapBanner
import com.normerel.app.vm.PlayerViewModel
import com.normerel.domain.model.LiveStream
import com.normerel.domain.model.PlayerEngine
import com.normerel.player.PlaybackKind
import com.normerel.player.PlaybackSession
import com.normerel.player.inflatePlayerView
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.delay
import org.videolan.libvlc.util.VLCVideoLayout

/** The controls hide after this long without interaction. */
private const val CONTROLS_HIDE_MS = 5_000L

/** ExoPlayer's resize modes, in the order the aspect button steps through them. */
private val exoAspectModes = listOf(
    AspectModeOption(AspectRatioFrameLayout.RESIZE_MODE_FIT, R.string.aspect_fit),
    AspectModeOption(AspectRatioFrameLayout.RESIZE_MODE_FILL, R.string.aspect_fill),
    AspectModeOption(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, R.string.aspect_zoom),
    AspectModeOption(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH, R.string.aspect_fixed_width),
    AspectModeOption(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT, R.string.aspect_fixed_height),
)

/**
 * Full-screen playback of the route's stream on PlayerViewModel, on ExoPlayer or VLC as the engine
 * setting says.
 */
@Composable
fun PlayerScreen(onBack: () -> Unit) {
    // hiltViewModel scopes the view model to this back-stack entry, which is how its
    // SavedStateHandle holds the route's arguments.
    val vm: PlayerViewModel = hiltViewModel()
    // The engine flow is collected with null as its starting value, so the screen stays black
    // until the setting arrives.
    val engine by vm.engine.collectAsState(initial = null)
    // key(engine) gives each engine its own composition, so a change of setting drops every
    // remembered player, controller and flag and builds them anew.
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // Nothing is built until the setting is read.
        engine?.let { key(it) { PlayerContent(vm, it, onBack) } }
    }
}

/** Shows the controls and restarts their hide countdown; none show over the PiP window. */
internal fun showControlsNow(
    inPip: Boolean,
    profile: WindowProfile,
    controlsVisible: MutableState<Boolean>,
    lastInteractionMs: MutableState<Long>,
    playPauseFocus: FocusRequester,
) {
    // In PiP nothing is shown and the countdown is left untouched.
    if (inPip) return
    controlsVisible.value = true
    // The hide countdown in PlayerContent is keyed on this timestamp, so writing it restarts the
    // countdown. uptimeMillis does not jump when the wall clock is changed.
    lastInteractionMs.value = SystemClock.uptimeMillis()
    // On TV the remote lands on play/pause; controls that were hidden take it once composed.
    if (profile.preferTvRemote) runCatching { playPauseFocus.requestFocus() }
}

/**
 * Zaps to the next channel of the current list. When nextSiblingOrNull returns null, it returns at
 * once, leaving the gate and the banner alone.
 */
internal fun zapNext(
    vm: PlayerViewModel,
    parental: ParentalGateViewModel,
    siblingChannels: State<List<LiveStream>>,
    zapBannerName: MutableState<String?>,
    zapBannerPosition: MutableState<String?>,
    zapBannerVisible: MutableState<Boolean>,
) {
    val target = vm.nextSiblingOrNull() ?: return
    playChannel(vm, parental, siblingChannels, target, zapBannerName, zapBannerPosition, zapBannerVisible)
}

/**
 * Same as zapNext, but for the previous channel, with the same early return on null.
 */
internal fun zapPrevious(
    vm: PlayerViewModel,
    parental: ParentalGateViewModel,
    siblingChannels: State<List<LiveStream>>,
    zapBannerName: MutableState<String?>,
    zapBannerPosition: MutableState<String?>,
    zapBannerVisible: MutableState<Boolean>,
) {
    val target = vm.previousSiblingOrNull() ?: return
    playChannel(vm, parental, siblingChannels, target, zapBannerName, zapBannerPosition, zapBannerVisible)
}

/** Plays [target] once the parental gate allows it and names it in the banner ("i/n" of its list). */
private fun playChannel(
    vm: PlayerViewModel,
    parental: ParentalGateViewModel,
    siblingChannels: State<List<LiveStream>>,
    target: LiveStream,
    zapBannerName: MutableState<String?>,
    zapBannerPosition: MutableState<String?>,
    zapBannerVisible: MutableState<Boolean>,
) {
    // Playback and the banner update only run when unlock invokes this callback, so a channel
    // waiting on the gate changes nothing on screen before then.
    parental.unlock(target.streamId, target.categoryId) {
        vm.playLiveStream(target)
        // The list is read when the callback runs, not when the zap started, so the count matches
        // the list at that moment.
        val list = siblingChannels.value
        zapBannerName.value = target.name
        // The position is one-based: the third of 40 channels reads 3/40. A target missing from
        // the list gives index -1 and reads 0/40.
        zapBannerPosition.value = "${list.indexOfFirst { it.streamId == target.streamId } + 1}/${list.size}"
        zapBannerVisible.value = true
    }
}

/** One track of a picker. */
private class TrackChoice(val label: String, val selected: Boolean, val select: () -> Unit)

/**
 * Flattens every group of the requested track type into one list with one choice per track. Two
 * audio groups of two tracks each give four entries.
 */
private fun exoTrackChoices(player: Player, type: Int): List<TrackChoice> =
    player.currentTracks.groups.filter { it.type == type }.flatMap { group ->
        (0 until group.length).map { i ->
            val format = group.getTrackFormat(i)
            // The label falls back from the format's label to its language, then to a one-based
            // number, so the first unlabelled track reads Track 1.
            TrackChoice(format.label ?: format.language ?: "Track ${i + 1}", group.isTrackSelected(i)) {
                // Selecting a track first re-enables its type, which the subtitles-off action
                // disables. It then replaces any override for that type with this single track.
                player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                    .setTrackTypeDisabled(type, false)
                    .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, i))
                    .build()
            }
        }
    }

/**
 * Runs one playback session on one engine. It gets or creates the player, holds every overlay
 * flag, wires lifecycle and key handling, and draws the video with its overlays.
 */
@Composable
private fun PlayerContent(vm: PlayerViewModel, engine: PlayerEngine, onBack: () -> Unit) {
    val context = LocalContext.current
    val profile = LocalWindowProfile.current
    val parental = rememberParentalUnlocker()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Entering or leaving PiP changes the window's configuration, which recomposes this.
    LocalConfiguration.current
    // This flag is read directly, not collected, so it is only as fresh as the latest
    // recomposition.
    val inPip = PlaybackSession.inPictureInPicture
    // isLive is fixed for the session. It decides zapping versus seeking for the remote, the
    // buttons and the side panels.
    val isLive = vm.getPlaybackKind() == PlaybackKind.LIVE

    // url and siblingChannels are kept as State holders, not delegated values, because lambdas and
    // helpers read .value when they run.
    val url = vm.url.collectAsState()
    val siblingChannels = vm.siblingChannels.collectAsState()
    val currentId by vm.currentLiveStreamId.collectAsState()
    val shortEpg by vm.shortEpg.collectAsState()
    val vpnDropped by vm.vpnDropped.collectAsState()
    val pendingHint by vm.pendingTvPlayerHint.collectAsState()

    // Controls start visible, so the hide countdown begins as soon as the screen opens.
    val controlsVisible = remember { mutableStateOf(true) }
    val lastInteractionMs = remember { mutableStateOf(SystemClock.uptimeMillis()) }
    val playPauseFocus = remember { FocusRequester() }
    val seekRowFocused = remember { mutableStateOf(false) }
    val showChannelList = remember { mutableStateOf(false) }
    val showShortEpg = remember { mutableStateOf(false) }
    val showAudioPicker = remember { mutableStateOf(false) }
    val showSubtitlePicker = remember { mutableStateOf(false) }
    val zapBannerName = remember { mutableStateOf<String?>(null) }
    val zapBannerPosition = remember { mutableStateOf<String?>(null) }
    val zapBannerVisible = remember { mutableStateOf(false) }
    // While any panel or picker is open, the countdown below does not run and the controls stay
    // up.
    val overlayOpen = showChannelList.value || showShortEpg.value || showAudioPicker.value || showSubtitlePicker.value

    // The view model drives ExoPlayer; VLC is driven here from the URL the view model publishes.
    val exo: Player? = if (engine == PlayerEngine.EXOPLAYER) remember { vm.attachPlayer() } else null
    // The controller is remembered inside the engine-keyed composition, so one instance lives as
    // long as VLC is selected. It is handed to ReleaseControllerOnDispose when that composition
    // leaves.
    val vlc: VlcController? = if (engine == PlayerEngine.VLC) remember { VlcController(context) } else null
    // exoPlaying starts from playWhenReady, so a player that is already playing shows Pause at
    // once. The listener below keeps it current afterwards.
    var exoPlaying by remember { mutableStateOf(exo?.playWhenReady == true) }
    var exoBuffering by remember { mutableStateOf(false) }
    var exoFailed by remember { mutableStateOf(false) }
    // exoAspect indexes exoAspectModes and starts at 0, the FIT entry.
    var exoAspect by remember { mutableIntStateOf(0) }
    val vlcAspect = remember { mutableStateOf(VlcController.AspectMode.FIT) }
    // Each VLC flow is collected only when the controller exists. With ExoPlayer these read false,
    // false and null.
    val vlcPlaying = vlc?.playing?.collectAsState()?.value ?: false
    val vlcBuffering = vlc?.buffering?.collectAsState()?.value ?: false
    val vlcFailure = vlc?.failure?.collectAsState()?.value

    if (exo != null) {
        DisposableEffect(exo) {
            val listener = object : Player.Listener {
                // onEvents arrives once per batch of player events. The three flags are re-read
                // from the player's current state together, not derived from the individual
                // events.
                override fun onEvents(player: Player, events: Player.Events) {
                    exoPlaying = player.playWhenReady
                    exoBuffering = player.playbackState == Player.STATE_BUFFERING
                    exoFailed = player.playerError != null
                }
            }
            exo.addListener(listener)
            // The listener is removed when exo changes or this composition leaves, so the view
            // model's player keeps no reference to this screen's state.
            onDispose { exo.removeListener(listener) }
        }
    }
    if (vlc != null) {
        DisposableEffect(vlc) { ReleaseControllerOnDispose(vlc) }
        // The kill switch's drop stops VLC here; the view model stops only ExoPlayer.
        LaunchedEffect(vlc, url.value, vpnDropped) {
            // A null URL leaves VLC as it is. A new URL or a change in vpnDropped cancels and
            // restarts the effect, so stop or play always follows the latest pair.
            val u = url.value ?: return@LaunchedEffect
            if (vpnDropped) vlc.stop() else vlc.play(u)
        }
    }
    // On ON_STOP, ExoPlayer pauses but VLC stops outright. On ON_START, ExoPlayer resumes through
    // the view model, and VLC resumes only while the kill switch has not dropped. That check reads
    // vpnDropped.value at event time, because the collected vpnDropped captured by this observer
    // can be stale.
    DisposableEffect(lifecycleOwner, exo, vlc) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> { exo?.pause(); vlc?.stop() }
                Lifecycle.Event.ON_START ->
                    if (vlc == null) vm.resumePlayback() else if (!vm.vpnDropped.value) vlc.resumeCurrent()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        RemoveLifecycleObserverOnDispose(lifecycleOwner, observer)
    }
    // Runs once per engine composition. It passes the view model the device kind and the stream
    // kind, which decide whether the TV zap hint is queued.
    LaunchedEffect(Unit) { vm.maybeQueueTvPlayerHint(profile.preferTvRemote, isLive) }
    // Every interaction stamps a new time, which cancels the running delay and starts a new one.
    // The controls therefore hide CONTROLS_HIDE_MS after the last touch or key, not after the
    // first. Opening an overlay stops the countdown, and closing it starts a fresh one.
    LaunchedEffect(controlsVisible.value, lastInteractionMs.value, overlayOpen) {
        if (!controlsVisible.value || overlayOpen) return@LaunchedEffect
        delay(CONTROLS_HIDE_MS)
        controlsVisible.value = false
    }
    // Back closes the channel list or the short EPG first. The track pickers are dialogs with
    // their own dismiss. With neither panel open, this handler is disabled and Back goes on to the
    // next handler.
    BackHandler(enabled = showChannelList.value || showShortEpg.value) {
        showChannelList.value = false
        showShortEpg.value = false
    }

    // The remote actions and the on-screen buttons both receive these values, so a key press and a
    // tap run the same code.
    val showControls = ShowControlsOnInteraction(inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus)
    val afterSeek = ShowControlsAfterSeekRow(inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus)
    val zapNextAction = ZapNextAndShowControls(
        vm, parental, siblingChannels, zapBannerName, zapBannerPosition, zapBannerVisible,
        inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus,
    )
    val zapPreviousAction = ZapPreviousAndShowControls(
        vm, parental, siblingChannels, zapBannerName, zapBannerPosition, zapBannerVisible,
        inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus,
    )
    val openChannelList = ShowChannelListAndControls(showChannelList, inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus)
    val openShortEpg = ShowShortEpgAndControls(showShortEpg, inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus)
    val openAudio = ShowAudioPickerAndControls(showAudioPicker, inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus)
    val openSubtitles = ShowSubtitlePickerAndControls(showSubtitlePicker, inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus)
    // VLC keeps its aspect cycle in its controller. For ExoPlayer the index wraps: with five
    // modes, a press on FIXED_HEIGHT (index 4) returns to FIT (index 0).
    val cycleAspect: () -> Unit = if (vlc != null) {
        CycleAspectAndControls(vlc, vlcAspect, inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus)
    } else {
        {
            exoAspect = (exoAspect + 1) % exoAspectModes.size
            showControlsNow(inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus)
        }
    }
    val playing = if (vlc != null) vlcPlaying else exoPlaying
    // With ExoPlayer, pausing calls the player directly, but resuming goes through
    // vm.resumePlayback, the same call used on ON_START.
    val togglePlayPause: () -> Unit = {
        if (vlc != null) vlc.togglePlayPause() else if (exo?.playWhenReady == true) exo.pause() else vm.resumePlayback()
        showControlsNow(inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus)
    }
    // ExoPlayer targets are clamped at zero. With a step of 10 000 ms from a position of 4 000 ms,
    // the target of -6 000 becomes 0; the upper end is left to the player. afterSeek then shows
    // the controls again.
    val seekBy: (Long) -> Unit = { delta ->
        if (vlc != null) vlc.seekBy(delta) else exo?.let { it.seekTo((it.currentPosition + delta).coerceAtLeast(0L)) }
        afterSeek()
    }
    // Null actions mark what the stream kind does not offer: live gets the channel list and short
    // EPG but no seek, and on-demand gets the reverse. onInteraction only stamps the time, which
    // restarts the countdown without showing the controls.
    val actions = PlayerRemoteActions(
        isLive = isLive,
        controlsVisible = controlsVisible.value,
        overlayOpen = overlayOpen,
        seekRowFocused = seekRowFocused.value,
        onShowControls = showControls,
        onZapNext = zapNextAction,
        onZapPrevious = zapPreviousAction,
        onOpenChannelList = if (isLive) openChannelList else null,
        onOpenShortEpg = if (isLive) openShortEpg else null,
        onSeekBy = if (isLive) null else seekBy,
        onPlayPause = togglePlayPause,
        onOpenSubtitles = openSubtitles,
        onInteraction = { lastInteractionMs.value = SystemClock.uptimeMillis() },
    )
    // On TV the activity hands every hardware key to the player first; elsewhere keys reach it
    // through the focused screen.
    val currentActions by rememberUpdatedState(actions)
    // The installed lambda reads currentActions, which rememberUpdatedState keeps current, so it
    // sees the latest actions without being reinstalled. It is set only on TV and cleared whenever
    // this effect leaves or preferTvRemote changes.
    DisposableEffect(profile.preferTvRemote) {
        if (profile.preferTvRemote) PlaybackSession.keyInterceptor = { interceptPlayerHardwareKey(it, currentActions) }
        onDispose { PlaybackSession.keyInterceptor = null }
    }
    // The root's focus request is enabled only off TV, matching the playerRemoteHandler flag
    // below. On TV, PlayerControls requests focus for play/pause instead.
    val rootFocus = rememberInitialFocusRequester(!profile.preferTvRemote)

    // The root box is focusable so it can take keys off TV. A tap anywhere, drawn without ripple,
    // shows the controls.
    Box(
        Modifier
            .fillMaxSize()
            .playerRemoteHandler(!profile.preferTvRemote, actions)
            .focusRequester(rootFocus)
            .focusable()
            .clickable(remember { MutableInteractionSource() }, indication = null, onClick = showControls),
    ) {
        if (exo != null) {
            // The PlayerView's own controller is turned off so only the Compose controls appear.
            // update reapplies the resize mode whenever exoAspect changes, and onRelease detaches
            // the player from the view.
            AndroidView(
                factory = { ctx ->
                    inflatePlayerView(ctx, profile.preferTvRemote).apply {
                        useController = false
                        player = exo
                    }
                },
                update = { it.resizeMode = exoAspectModes[exoAspect].mode },
                onRelease = { it.player = null },
                modifier = Modifier.fillMaxSize(),
            )
        }
        if (vlc != null) {
            // The VLC layout is attached to the controller once, when the view is created. No
            // update step follows.
            AndroidView(
                factory = { ctx -> VLCVideoLayout(ctx).also { vlc.attach(it) } },
                modifier = Modifier.fillMaxSize(),
            )
        }

        // The centre shows one message, in priority order: a VPN drop beats an error, which beats
        // buffering. With none of these, the column is empty.
        val buffering = if (vlc != null) vlcBuffering else exoBuffering
        // ExoPlayer errors show one generic string, while VLC's failure flow supplies its own
        // text.
        val failure = if (vlc != null) vlcFailure else if (exoFailed) stringResource(R.string.player_error_generic) else null
        Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
            when {
                vpnDropped -> Text(stringResource(R.string.vpn_dropped_playback_stopped), color = Color.White, fontSize = profile.bodyFont)
                failure != null -> Text(failure, color = Color.White, fontSize = profile.bodyFont)
                buffering -> {
                    CircularProgressIndicator(color = focusGold)
                    Text(stringResource(R.string.player_buffering), color = loungeTextMuted, fontSize = profile.labelFont)
                }
            }
        }

        // The banner stays composed and is driven by visible. onHide clears the flag that
        // playChannel sets.
        ChannelZapBanner(
            visible = zapBannerVisible.value,
            channelName = zapBannerName.value.orEmpty(),
            positionLabel = zapBannerPosition.value,
            profile = profile,
            onHide = { zapBannerVisible.value = false },
            modifier = Modifier.align(Alignment.TopCenter).padding(top = 56.dp),
        )

        if (controlsVisible.value && !inPip) {
            // The title is looked up by the current stream id in the sibling list. A channel
            // absent from that list shows no title, and on-demand streams never get one.
            val title = if (isLive) siblingChannels.value.find { it.streamId == currentId }?.name else null
            PlayerControls(
                profile = profile,
                title = title,
                isLive = isLive,
                playing = playing,
                aspectLabel = if (vlc != null) R.string.aspect_ratio else exoAspectModes[exoAspect].labelRes,
                playPauseFocus = playPauseFocus,
                seekRowFocused = seekRowFocused,
                positionMs = { vlc?.timeMs() ?: exo?.currentPosition ?: 0L },
                durationMs = { vlc?.lengthMs() ?: exo?.duration?.takeIf { it != C.TIME_UNSET } ?: 0L },
                onBack = onBack,
                onPlayPause = togglePlayPause,
                onZapNext = zapNextAction,
                onZapPrevious = zapPreviousAction,
                onChannelList = openChannelList,
                onShortEpg = openShortEpg,
                onSeekBy = seekBy,
                onAudio = openAudio,
                onSubtitles = openSubtitles,
                onAspect = cycleAspect,
                onPip = EnterPipAction(context),
                onExternal = OpenExternalPlayerAction(context, url),
            )
        }

        // The hint shows while the view model keeps it pending, and its OK button calls
        // dismissTvRemoteHints.
        if (pendingHint && !inPip) {
            Row(
                Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 16.dp)
                    .background(navyCard, RoundedCornerShape(12.dp))
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(stringResource(R.string.tv_hint_player_zap), color = Color.White, fontSize = profile.labelFont)
                TextButton(onClick = vm::dismissTvRemoteHints) { Text(stringResource(R.string.ok)) }
            }
        }

        if (showChannelList.value && !inPip) {
            // Choosing a row closes the panel first, then plays the channel through the same
            // gate-and-banner path as zapping.
            SidePanel(stringResource(R.string.player_channels), profile, onClose = { showChannelList.value = false }) {
                LazyColumn(Modifier.fillMaxWidth()) {
                    // Rows are keyed by streamId, so each row keeps its item state when the list
                    // reorders.
                    items(siblingChannels.value, key = { it.streamId }) { s ->
                        ChannelRow(
                            name = s.name,
                            iconUrl = s.streamIcon,
                            nowNext = null,
                            selected = s.streamId == currentId,
                            favorite = false,
                            profile = profile,
                            onClick = {
                                showChannelList.value = false
                                playChannel(vm, parental, siblingChannels, s, zapBannerName, zapBannerPosition, zapBannerVisible)
                            },
                            onFocus = {},
                            onFavorite = {},
                        )
                    }
                }
            }
        }
        if (showShortEpg.value && !inPip) {
            SidePanel(stringResource(R.string.player_short_epg), profile, onClose = { showShortEpg.value = false }) {
                // The formatter is remembered for as long as the panel is shown and follows the
                // device locale's short time style.
                val timeFormat = remember { DateFormat.getTimeInstance(DateFormat.SHORT) }
                // With no entries, the message sits above an empty list.
                if (shortEpg.isEmpty()) {
                    Text(stringResource(R.string.no_program_found), color = loungeTextMuted, fontSize = profile.labelFont)
                }
                LazyColumn(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(shortEpg) { e ->
                        Column {
                            // start and end are passed to Date as epoch milliseconds and shown as
                            // a time range.
                            Text(
                                "${timeFormat.format(Date(e.start))} – ${timeFormat.format(Date(e.end))}",
                                color = focusGold, fontSize = profile.labelFont,
                            )
                            Text(e.title.orEmpty(), color = Color.White, fontSize = profile.bodyFont)
                        }
                    }
                }
            }
        }
    }

    // AlertDialog opens its own window, so placing the pickers outside the video Box does not
    // change their layout.
    if (showAudioPicker.value && !inPip) {
        val dismiss = { showAudioPicker.value = false }
        TrackPicker(
            title = stringResource(R.string.player_audio_track),
            tracks = remember {
                // A VLC controller answers first. Otherwise ExoPlayer's groups are read, and with
                // neither engine the list is empty.
                vlc?.audioTracks()?.map { t -> TrackChoice(t.name, t.selected) { vlc.selectAudioTrack(t.id) } }
                    ?: exo?.let { exoTrackChoices(it, C.TRACK_TYPE_AUDIO) }.orEmpty()
            },
            emptyLabel = stringResource(R.string.player_no_audio_tracks),
            onOff = null,
            onDismiss = dismiss,
        )
    }
    if (showSubtitlePicker.value && !inPip) {
        val dismiss = { showSubtitlePicker.value = false }
        TrackPicker(
            title = stringResource(R.string.player_subtitle_track),
            tracks = remember {
                vlc?.subtitleTracks()?.map { t -> TrackChoice(t.name, t.selected) { vlc.selectSubtitleTrack(t.id) } }
                    ?: exo?.let { exoTrackChoices(it, C.TRACK_TYPE_TEXT) }.orEmpty()
            },
            emptyLabel = stringResource(R.string.player_no_subtitles),
            onOff = if (vlc != null) {
                DisableSubtitlesAndDismiss(vlc, dismiss)
            } else {
                {
                    exo?.let {
                        // Disabling the text type turns subtitles off. Picking a subtitle later
                        // re-enables the type through exoTrackChoices.
                        it.trackSelectionParameters = it.trackSelectionParameters.buildUpon()
                            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                            .build()
                    }
                    dismiss()
                }
            },
            onDismiss = dismiss,
        )
    }
    // The unlock dialog is composed on every pass and given the same gate that playChannel calls.
    ParentalUnlockDialog(parental)
}

/**
 * Draws the top bar with Back and the title, and the bottom bar with the seek row and the buttons.
 * Its only state is the polled position of the seek row.
 */
@Composable
private fun PlayerControls(
    profile: WindowProfile,
    title: String?,
    isLive: Boolean,
    playing: Boolean,
    aspectLabel: Int,
    playPauseFocus: FocusRequester,
    seekRowFocused: MutableState<Boolean>,
    positionMs: () -> Long,
    durationMs: () -> Long,
    onBack: () -> Unit,
    onPlayPause: () -> Unit,
    onZapNext: () -> Unit,
    onZapPrevious: () -> Unit,
    onChannelList: () -> Unit,
    onShortEpg: () -> Unit,
    onSeekBy: (Long) -> Unit,
    onAudio: () -> Unit,
    onSubtitles: () -> Unit,
    onAspect: () -> Unit,
    onPip: () -> Unit,
    onExternal: () -> Unit,
) {
    // The controls leave composition when hidden, so this runs each time they reappear, and on TV
    // the remote lands on play/pause.
    LaunchedEffect(Unit) { if (profile.preferTvRemote) runCatching { playPauseFocus.requestFocus() } }
    Box(Modifier.fillMaxSize()) {
        Row(
            Modifier
                .align(Alignment.TopStart)
                .fillMaxWidth()
                .background(navyBg.copy(alpha = 0.7f))
                .padding(horizontal = profile.screenPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ControlButton(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.close), onBack)
            if (title != null) Text(title, color = Color.White, fontSize = profile.titleFont)
        }
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(navyBg.copy(alpha = 0.7f))
                .padding(horizontal = profile.screenPadding, vertical = profile.verticalPadding),
        ) {
            if (!isLive) {
                // Position and duration are polled once a second while the seek row is shown, and
                // the loop ends when the row leaves composition.
                var position by remember { mutableStateOf(positionMs() to durationMs()) }
                LaunchedEffect(Unit) {
                    while (true) {
                        position = positionMs() to durationMs()
                        delay(1_000L)
                    }
                }
                // hasFocus is true while the row or any button in it is focused. seekRowFocused
                // passes that to the remote actions.
                val onSeekRowFocus = remember { SeekRowFocusChanged(seekRowFocused) }
                Row(
                    Modifier.onFocusChanged { onSeekRowFocus(it.hasFocus) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ControlButton(Icons.Filled.Replay10, null, onClick = { onSeekBy(-SEEK_STEP_MS) })
                    Text(
                        "${clock(position.first)} / ${clock(position.second)}",
                        color = Color.White, fontSize = profile.labelFont,
                    )
                    ControlButton(Icons.Filled.Forward10, null, onClick = { onSeekBy(SEEK_STEP_MS) })
                }
            }
            // The button row scrolls sideways, so a narrow window keeps every control reachable.
            Row(Modifier.horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
                if (isLive) ControlButton(Icons.Filled.SkipPrevious, stringResource(R.string.player_prev_channel), onZapPrevious)
                // Play/pause carries playPauseFocus, the target of both the TV focus request and
                // showControlsNow.
                ControlButton(
                    if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    stringResource(if (playing) R.string.player_pause else R.string.player_play),
                    onPlayPause,
                    Modifier.focusRequester(playPauseFocus),
                )
                if (isLive) {
                    ControlButton(Icons.Filled.SkipNext, stringResource(R.string.player_next_channel), onZapNext)
                    ControlButton(Icons.AutoMirrored.Filled.List, stringResource(R.string.player_channels), onChannelList)
                    ControlButton(Icons.Filled.Event, stringResource(R.string.player_short_epg), onShortEpg)
                }
                ControlButton(Icons.Filled.Audiotrack, stringResource(R.string.player_audio), onAudio)
                ControlButton(Icons.Filled.Subtitles, stringResource(R.string.player_subtitles), onSubtitles)
                ControlButton(Icons.Filled.AspectRatio, stringResource(aspectLabel), onAspect)
                ControlButton(Icons.Filled.PictureInPictureAlt, null, onPip)
                ControlButton(Icons.AutoMirrored.Filled.OpenInNew, stringResource(R.string.player_external), onExternal)
            }
        }
    }
}

/**
 * Shows m:ss below an hour and h:mm:ss from an hour up. 65 000 ms gives 1:05, and 3 725 000 ms
 * gives 1:02:05.
 */
private fun clock(ms: Long): String {
    val s = ms / 1000
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
}

/**
 * Draws a white icon button. A null label leaves the icon without a content description.
 */
@Composable
private fun ControlButton(icon: ImageVector, label: String?, onClick: () -> Unit, modifier: Modifier = Modifier) {
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(icon, contentDescription = label, tint = Color.White)
    }
}

/**
 * A full-screen layer closes the panel on any tap outside it. The panel's own empty clickable
 * takes taps inside, so they never reach that layer.
 */
@Composable
private fun SidePanel(title: String, profile: WindowProfile, onClose: () -> Unit, content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().clickable(remember { MutableInteractionSource() }, indication = null, onClick = onClose)) {
        Column(
            Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .width(if (profile.isCompact) 260.dp else 360.dp)
                .background(navyCard.copy(alpha = 0.95f))
                .clickable(remember { MutableInteractionSource() }, indication = null) {}
                .padding(profile.screenPadding),
            verticalArrangement = Arrangement.spacedBy(profile.itemSpacing),
        ) {
            Text(title, color = Color.White, fontSize = profile.titleFont)
            content()
        }
    }
}

/**
 * Picking a track runs its select and then dismisses the dialog. The off button runs onOff alone,
 * so onOff must dismiss the dialog itself, as the ExoPlayer branch does.
 */
@Composable
private fun TrackPicker(
    title: String,
    tracks: List<TrackChoice>,
    emptyLabel: String,
    onOff: (() -> Unit)?,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, color = Color.White) },
        text = {
            Column {
                if (tracks.isEmpty()) Text(emptyLabel, color = loungeTextMuted)
                tracks.forEach { t ->
                    TextButton(onClick = { t.select(); onDismiss() }) {
                        // The check marks the track the engine reported as selected when the list
                        // was built.
                        if (t.selected) Icon(Icons.Filled.Check, contentDescription = null, tint = focusGold)
                        Text(t.label, color = Color.White)
                    }
                }
                if (onOff != null) {
                    TextButton(onClick = onOff) { Text(stringResource(R.string.player_subtitles_off), color = Color.White) }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.close)) } },
        containerColor = navyCard,
    )
}
