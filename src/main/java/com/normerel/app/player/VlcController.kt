package com.normerel.app.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.ILibVLC
import org.videolan.libvlc.interfaces.IMedia
import org.videolan.libvlc.util.VLCVideoLayout

/**
 * VLC playback controller.
 *
 * • Owns its own [LibVLC] instance and [MediaPlayer].
 * • Runs native player calls on a dedicated worker thread.
 * • Reconnects automatically when a stream ends or fails.
 *
 * Lifecycle: [attach] a [VLCVideoLayout], [play] a URL, and call [release]
 * when done.
 */
class VlcController(context: Context) {

    /**
     * Uses the application context so the controller never holds on to an Activity.
     */
    private val libVlc: LibVLC = LibVLC(
        context.applicationContext,
        arrayListOf(
            "--network-caching=$DEFAULT_NETWORK_CACHING_MS",
            "--http-reconnect"
        )
    )
    val mediaPlayer: MediaPlayer = MediaPlayer(libVlc)

    private val _playing = MutableStateFlow(false)
    val playing: StateFlow<Boolean> = _playing.asStateFlow()

    private val _buffering = MutableStateFlow(false)
    val buffering: StateFlow<Boolean> = _buffering.asStateFlow()

    private val _failure = MutableStateFlow<String?>(null)
    val failure: StateFlow<String?> = _failure.asStateFlow()

    private val handler = Handler(Looper.getMainLooper())
    // Serializes native player calls off the main thread.
    private val workerThread = HandlerThread("VlcWorker").apply { start() }
    private val worker = Handler(workerThread.looper)
    private var currentUrl: String? = null
    private var retryAttempts = 0
    private var retryOnEnd = true
    private var currentCachingMs = DEFAULT_NETWORK_CACHING_MS
    @Volatile private var stopped = false
    @Volatile private var released = false

    // Snapshots updated from MediaPlayer events, so reads from the
    // UI/coroutine side never touch native player fields.
    @Volatile private var cachedTimeMs: Long = 0L
    @Volatile private var cachedLengthMs: Long = 0L
    @Volatile private var cachedSeekable: Boolean = false

    /**
     * Runs a native player call on the worker thread, dropping it once
     * released so nothing touches a torn-down/detached player.
     */
    private fun onWorker(block: () -> Unit) {
        if (released) return
        // Checked again at run time because release() may be called after the block is queued.
        // Calls still queued when teardown starts are skipped instead of touching a released
        // player.
        worker.post { if (!released) runCatching(block) }
    }

    enum class AspectMode(val scale: MediaPlayer.ScaleType) {
        FIT(MediaPlayer.ScaleType.SURFACE_BEST_FIT),
        FILL(MediaPlayer.ScaleType.SURFACE_FIT_SCREEN),
        R16_9(MediaPlayer.ScaleType.SURFACE_16_9),
        R4_3(MediaPlayer.ScaleType.SURFACE_4_3);

        /**
         * Wraps around, so R4_3 goes back to FIT.
         */
        fun next(): AspectMode = entries[(ordinal + 1) % entries.size]
    }

    private var currentAspect = AspectMode.FIT

    init {
        // Once playback starts, the current aspect mode is reapplied on the
        // main thread.
        mediaPlayer.setEventListener { event ->
            when (event.type) {
                MediaPlayer.Event.Playing -> {
                    _playing.value = true
                    _buffering.value = false
                    _failure.value = null
                    retryAttempts = 0
                    // Posted so the scale and surface update run on the main thread, and skipped
                    // if released meanwhile.
                    handler.post { if (!released) applyAspect(currentAspect) }
                }
                MediaPlayer.Event.Paused, MediaPlayer.Event.Stopped -> {
                    _playing.value = false
                    _buffering.value = false
                }
                MediaPlayer.Event.Buffering -> {
                    // A percentage below 100 means still buffering. If the value can't be read, it
                    // counts as 100, so the spinner is cleared rather than stuck.
                    _buffering.value = (runCatching { event.buffering }.getOrDefault(100f) < 100f)
                }
                MediaPlayer.Event.EndReached -> {
                    _playing.value = false; _buffering.value = false
                    // Only a normal end respects retryOnEndOrError. EncounteredError below always
                    // retries.
                    if (retryOnEnd) scheduleRetry()
                }
                MediaPlayer.Event.EncounteredError -> {
                    _playing.value = false; _buffering.value = false
                    scheduleRetry()
                }
                // Cache position, seekability and length so the UI never
                // reads native fields.
                MediaPlayer.Event.TimeChanged -> cachedTimeMs =
                    runCatching { event.timeChanged }.getOrDefault(cachedTimeMs)
                MediaPlayer.Event.LengthChanged -> cachedLengthMs =
                    runCatching { event.lengthChanged }.getOrDefault(cachedLengthMs)
                MediaPlayer.Event.SeekableChanged -> cachedSeekable =
                    runCatching { event.seekable }.getOrDefault(cachedSeekable)
            }
        }
    }

    /**
     * Attaches the player's video output to [layout]. Safe to call again
     * with a new view.
     */
    fun attach(layout: VLCVideoLayout, useTextureView: Boolean = true) {
        if (released) return
        runCatching {
            mediaPlayer.attachViews(layout, null, true, useTextureView)
        }
    }

    /** Detach from the current view without touching playback. */
    fun detach() { if (!released) runCatching { mediaPlayer.detachViews() } }

    /** @param networkCachingMs how far ahead VLC buffers, clamped to 500..10000 ms. */
    fun play(
        url: String,
        retryOnEndOrError: Boolean = true,
        networkCachingMs: Int = DEFAULT_NETWORK_CACHING_MS
    ) {
        if (released) return
        currentUrl = url
        // Clamped so that, for example, 200 becomes 500 and 20000 becomes 10000.
        currentCachingMs = networkCachingMs.coerceIn(MIN_NETWORK_CACHING_MS, MAX_NETWORK_CACHING_MS)
        retryOnEnd = retryOnEndOrError
        retryAttempts = 0
        _failure.value = null
        // Cancels any retry still pending for the previous URL.
        handler.removeCallbacksAndMessages(RETRY_TOKEN)
        startMedia(url)
    }

    private fun startMedia(url: String) {
        if (released) return
        stopped = false
        cachedTimeMs = 0L; cachedLengthMs = 0L; cachedSeekable = false
        // Media creation and playback start run on the worker thread.
        val caching = currentCachingMs
        onWorker {
            val media = Media(libVlc, Uri.parse(url)).apply {
                setHWDecoderEnabled(true, /* force */ false)
                addOption(":network-caching=$caching")
            }
            mediaPlayer.media = media
            // Drops this local handle once the player has been given the media; the player keeps
            // playing from its own reference.
            media.release()
            mediaPlayer.play()
        }
    }

    /**
     * Restarts the current URL after a delay; after [MAX_RETRIES] attempts
     * a failure message is published instead.
     */
    private fun scheduleRetry() {
        val url = currentUrl ?: return
        if (released) return
        // The counter is reset only by Playing, play() and resumeCurrent(). After five restarts
        // that never reach Playing (about 10 s at 2 s each), the next end or error publishes the
        // failure instead.
        if (retryAttempts >= MAX_RETRIES) {
            _failure.value = "Couldn\u2019t connect. Check your internet and try again."
            return
        }
        retryAttempts++
        handler.removeCallbacksAndMessages(RETRY_TOKEN)
        // The token lets play(), stop() and release() cancel the pending restart, so at most one
        // retry is ever queued.
        handler.postAtTime({
            // stop() may have run during the delay, and a stopped player must not restart by
            // itself.
            if (!released && !stopped) {
                startMedia(url)
            }
        }, RETRY_TOKEN, SystemClock.uptimeMillis() + RETRY_DELAY_MS)
    }

    fun togglePlayPause() {
        if (released) return
        if (_playing.value) onWorker { mediaPlayer.pause() }
        else if (stopped) resumeCurrent()
        else onWorker { mediaPlayer.play() }
    }

    fun stop() {
        if (released) return
        stopped = true
        handler.removeCallbacksAndMessages(RETRY_TOKEN)
        _playing.value = false
        _buffering.value = false
        // The native stop runs on the worker thread.
        onWorker { mediaPlayer.stop() }
    }

    /** Absolute seek (ms). No-op while the length is unknown. */
    fun seekTo(positionMs: Long) {
        if (released) return
        val len = cachedLengthMs
        // With no known length there is no range to clamp to, so the seek is dropped.
        if (len <= 0) return
        val target = positionMs.coerceIn(0, len)
        // Update the cached position at once, then commit to the native
        // player on the worker thread.
        cachedTimeMs = target
        onWorker { mediaPlayer.setTime(target) }
    }

    /** Relative seek by delta ms (negative rewinds). */
    fun seekBy(deltaMs: Long) {
        if (released) return
        // Based on the cached position, so at 5000 ms a delta of -10000 clamps to 0.
        seekTo(timeMs() + deltaMs)
    }

    fun timeMs(): Long = if (released) 0L else cachedTimeMs
    fun lengthMs(): Long = if (released) 0L else cachedLengthMs
    fun isSeekable(): Boolean = !released && cachedSeekable && cachedLengthMs > 0

    /** Restarts the current URL from scratch. */
    fun resumeCurrent() {
        if (released) return
        currentUrl?.let {
            retryAttempts = 0
            startMedia(it)
        }
    }

    // ---- Tracks --------------------------------------------------------

    data class AudioTrack(val id: Int, val name: String, val selected: Boolean)
    data class SubtitleTrack(val id: Int, val name: String, val selected: Boolean)

    fun audioTracks(): List<AudioTrack> {
        if (released) return emptyList()
        return runCatching {
            val current = mediaPlayer.audioTrack
            // Negative ids are left out, so only real tracks are listed. disableSubtitles() uses
            // -1 to turn subtitles off.
            mediaPlayer.audioTracks?.filter { it.id >= 0 }
                ?.map { AudioTrack(it.id, it.name ?: "Track ${it.id}", it.id == current) }
                ?: emptyList()
        }.getOrDefault(emptyList())
    }

    fun selectAudioTrack(id: Int) = onWorker { mediaPlayer.setAudioTrack(id) }

    fun subtitleTracks(): List<SubtitleTrack> {
        if (released) return emptyList()
        return runCatching {
            val current = mediaPlayer.spuTrack
            mediaPlayer.spuTracks?.filter { it.id >= 0 }
                ?.map { SubtitleTrack(it.id, it.name ?: "Track ${it.id}", it.id == current) }
                ?: emptyList()
        }.getOrDefault(emptyList())
    }

    fun selectSubtitleTrack(id: Int) = onWorker { mediaPlayer.setSpuTrack(id) }
    fun disableSubtitles() = onWorker { mediaPlayer.setSpuTrack(-1) }

    fun subtitlesEnabled(): Boolean = !released && runCatching { mediaPlayer.spuTrack >= 0 }.getOrDefault(false)

    // ---- Aspect ratio --------------------------------------------------

    /**
     * Applies [mode] and remembers it so it is reapplied whenever playback
     * starts.
     */
    fun applyAspect(mode: AspectMode) {
        if (released) return
        currentAspect = mode
        runCatching {
            mediaPlayer.setVideoScale(mode.scale)
            mediaPlayer.updateVideoSurfaces()
        }
    }

    fun release() {
        if (released) return
        released = true
        handler.removeCallbacksAndMessages(RETRY_TOKEN)
        // Cleared first so late events can neither schedule retries nor update state after
        // release.
        runCatching { mediaPlayer.setEventListener(null) }
        runCatching { mediaPlayer.detachViews() }
        _playing.value = false
        _buffering.value = false
        // Native teardown runs on the worker after any queued calls, then
        // the worker thread quits.
        worker.post {
            runCatching { mediaPlayer.stop() }
            runCatching { mediaPlayer.release() }
            runCatching { libVlc.release() }
            workerThread.quitSafely()
        }
    }

    private companion object {
        val RETRY_TOKEN = Any()
        const val DEFAULT_NETWORK_CACHING_MS = 1500
        const val MIN_NETWORK_CACHING_MS = 500
        const val MAX_NETWORK_CACHING_MS = 10000
        const val MAX_RETRIES = 5
        const val RETRY_DELAY_MS = 2_000L
    }
}
