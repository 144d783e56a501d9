/*
 * Turns subtitles off on the controller, then runs the dismiss callback, in that order.
 */
package com.normerel.app.navigation

import com.normerel.app.player.VlcController

internal class DisableSubtitlesAndDismiss(
    private val controller: VlcController,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        controller.disableSubtitles()
        onDismiss()
    }
}
