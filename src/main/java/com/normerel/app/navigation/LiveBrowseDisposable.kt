package com.normerel.app.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Disposable-effect result used by the Live browse screen to remove the lifecycle observer.
 */
internal class LiveBrowseDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Without removal, the observer would keep getting lifecycle events after the screen
        // leaves composition.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
