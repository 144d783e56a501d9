/*
 * Lazily builds one ExoPlayer on the first obtain() and reuses it until release(); playUrl loads a
 * URL and remembers it so that playIfDifferent and resumeCurrent can continue it later. A listener
 * attached when the player is created reloads the remembered URL after each playback error, up to
 * the configured retry count, and resets the count once the player reaches READY. Every pending
 * retry is posted on the main looper under one shared token, so playUrl, stop and release can
 * cancel it before the state changes underneath it.
 */
package com.normerel.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

/**
 * ExoPlayer creato su richiesta e riusato, con retry automatico in caso di errore.
 */
class NormeRelController(
    appContext: Context,
) {
    /**
     * Retry limits, replaced as a whole by updateRetryConfig so that a retry never reads a mixed
     * pair.
     */
    private data class RetryConfig(
        val maxRetries: Int,
        val delayMs: Int,
    )

    /**
     * The application context is kept so the reused player is not bound to the caller's context.
     */
    private val context = appContext.applicationContext
    private val handler = Handler(Looper.getMainLooper())

    private var player: ExoPlayer? = null
    private var retryConfig = RetryConfig(maxRetries = 5, delayMs = 2000)
    /**
     * Errors since the last load or the last READY state; this is compared against maxRetries.
     */
    private var retryAttempts = 0

    /** Ultimo URL riprodotto, usato da [resumeCurrent] e dai retry. */
    private var currentUrl: String? = null

    private val retryListener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            // There is nothing to retry when no URL is remembered, either because nothing has
            // played yet or because stop(true) or release cleared it.
            val url = currentUrl ?: return
            if (retryConfig.maxRetries <= 0) return
            // With maxRetries 5, the sixth error in a row without reaching READY is left alone.
            if (retryAttempts >= retryConfig.maxRetries) return
            retryAttempts += 1
            // Dropping any pending retry keeps at most one reload scheduled when errors arrive
            // back to back.
            handler.removeCallbacksAndMessages(RETRY_TOKEN)
            // The time is based on uptimeMillis; a delayMs of 2000 runs the reload two seconds
            // after the error.
            handler.postAtTime({
                // The player may have been released between posting and running.
                val p = player ?: return@postAtTime
                p.setMediaItem(MediaItem.fromUri(url))
                p.prepare()
                p.playWhenReady = true
            }, RETRY_TOKEN, SystemClock.uptimeMillis() + retryConfig.delayMs)
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
                // Reaching READY restores the full retry budget for later failures.
                retryAttempts = 0
            }
        }
    }

    companion object {
        private val RETRY_TOKEN = Any()
    }

    /**
     * Creates the player on the first call only; later calls return the same instance until
     * release() sets it back to null.
     */
    fun obtain(): Player {
        if (player == null) {
            val trackSelector = DefaultTrackSelector(context).apply {
                parameters = buildUponParameters()
                    .setTunnelingEnabled(false)
                    .build()
            }
            val renderersFactory = DefaultRenderersFactory(context)
                .setEnableDecoderFallback(true)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)

            // Buffer minimo e massimo di 50s.
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(50_000, 50_000, 2_500, 5_000)
                .build()

            val newPlayer = ExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .setWakeMode(C.WAKE_MODE_NETWORK)
                .setHandleAudioBecomingNoisy(true)
                .build()
            newPlayer.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                    .build(),
                true,
            )
            // playWhenReady is set so that any later prepare() starts playback immediately.
            newPlayer.playWhenReady = true
            newPlayer.addListener(retryListener)
            player = newPlayer
        }
        return player!!
    }

    /**
     * Resets the retry count and cancels a pending retry before loading, so a reload of an older
     * URL cannot replace this one.
     */
    fun playUrl(url: String) {
        currentUrl = url
        retryAttempts = 0
        handler.removeCallbacksAndMessages(RETRY_TOKEN)
        val p = obtain()
        p.setMediaItem(MediaItem.fromUri(url))
        p.prepare()
        p.playWhenReady = true
    }

    /** Riprende stessa URL senza ricreare MediaItem. */
    fun playIfDifferent(url: String) {
        val p = player
        val existingUrl = currentUrl
        val hasMedia = p?.currentMediaItem != null
        // Same URL with media still loaded only unpauses, keeping position; after stop the items
        // are cleared, and after an error the player is idle, so this reloads.
        if (existingUrl == url && p != null && hasMedia && p.playbackState != Player.STATE_IDLE) {
            p.playWhenReady = true
            return
        }
        // A different URL, a player with no media or an idle player gets a full reload from the
        // start.
        playUrl(url)
    }

    /** Riprende l'ultimo url registrato. */
    fun resumeCurrent() {
        val url = currentUrl ?: return
        playIfDifferent(url)
    }

    fun currentUrl(): String? = currentUrl

    /**
     * Keeps the media and its position, so playIfDifferent with the same URL only unpauses.
     */
    fun pause() {
        player?.playWhenReady = false
    }

    /**
     * Scollega il video dalla surface corrente senza fermare la riproduzione.
     */
    fun detachSurface() {
        player?.clearVideoSurface()
    }

    /**
     * The URL stays remembered unless clearResumeUrl is true, but the media items are cleared, so
     * resumeCurrent reloads it from the start.
     */
    fun stop(clearResumeUrl: Boolean = false) {
        handler.removeCallbacksAndMessages(RETRY_TOKEN)
        retryAttempts = 0
        player?.apply {
            playWhenReady = false
            stop()
            clearMediaItems()
        }
        if (clearResumeUrl) currentUrl = null
    }

    /**
     * For example, (50, -1) becomes 20 retries with 0 ms delay; maxRetries 0 turns retries off.
     */
    fun updateRetryConfig(maxRetries: Int, delayMs: Int) {
        retryConfig = RetryConfig(
            maxRetries = maxRetries.coerceIn(0, 20),
            delayMs = delayMs.coerceIn(0, 30_000),
        )
    }

    /**
     * The listener is removed before release; the next obtain() builds a new player.
     */
    fun release() {
        handler.removeCallbacksAndMessages(RETRY_TOKEN)
        player?.removeListener(retryListener)
        player?.release()
        player = null
        currentUrl = null
        retryAttempts = 0
    }

    fun playerOrNull(): Player? = player
}
