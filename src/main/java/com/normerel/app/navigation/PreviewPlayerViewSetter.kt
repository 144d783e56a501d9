package com.normerel.app.navigation

import androidx.compose.runtime.MutableState
import androidx.media3.ui.PlayerView

/**
 * Preview PlayerView callback for the Live screen: remembers the preview's view.
 */
internal class PreviewPlayerViewSetter(
    private val previewPlayerView: MutableState<PlayerView?>,
) : (PlayerView?) -> Unit {
    override fun invoke(pv: PlayerView?) {
        // Null clears the remembered view that openPlayer and onStreamActivated receive.
        previewPlayerView.value = pv
    }
}
