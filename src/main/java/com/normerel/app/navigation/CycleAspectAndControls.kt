/*
 * Steps the aspect mode forward, applies it to the player controller and reveals the controls, as
 * a no-argument function object usable as a click handler.
 */
package com.normerel.app.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.normerel.app.player.VlcController
import com.normerel.app.ui.responsive.WindowProfile

internal class CycleAspectAndControls(
    private val controller: VlcController,
    private val aspectMode: MutableState<VlcController.AspectMode>,
    private val inPip: Boolean,
    private val profile: WindowProfile,
    private val controlsVisible: MutableState<Boolean>,
    private val lastInteractionMs: MutableState<Long>,
    private val playPauseFocus: FocusRequester
) : () -> Unit {
    override fun invoke() {
        // Written before applyAspect so the controller receives the value just computed by next().
        aspectMode.value = aspectMode.value.next()
        controller.applyAspect(aspectMode.value)
        showControlsNow(inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus)
    }
}
