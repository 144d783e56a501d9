/*
 * Raises the short EPG flag and then reveals the controls through showControlsNow.
 */
package com.normerel.app.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.normerel.app.ui.responsive.WindowProfile

/**
 * inPip is a plain Boolean read once at construction; a picture-in-picture change needs a new
 * instance.
 */
internal class ShowShortEpgAndControls(
    private val showShortEpg: MutableState<Boolean>,
    private val inPip: Boolean,
    private val profile: WindowProfile,
    private val controlsVisible: MutableState<Boolean>,
    private val lastInteractionMs: MutableState<Long>,
    private val playPauseFocus: FocusRequester
) : () -> Unit {
    override fun invoke() {
        showShortEpg.value = true
        showControlsNow(inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus)
    }
}
