package com.normerel.app.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.ui.PlayerView

/**
 * Disposable-effect result used by the inline live preview to remove its lifecycle observer and
 * detach the [PlayerView] on disposal.
 */
internal class InlinePreviewDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val pv: PlayerView?,
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition.
     */
    override fun dispose() {
        // Without removal, the observer would keep getting lifecycle events for a preview that no
        // longer exists.
        lifecycleOwner.lifecycle.removeObserver(observer)
        // A null view means nothing was bound.
        if (pv != null) pv.player = null
    }
}
