/*
 * Reveals the controls by forwarding its five captured values to showControlsNow; unlike the
 * picker actions it sets no flag first, and its inPip is fixed at construction.
 */
package com.normerel.app.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.normerel.app.ui.responsive.WindowProfile

internal class ShowControlsAfterSeekRow(
    private val inPip: Boolean,
    private val profile: WindowProfile,
    private val controlsVisible: MutableState<Boolean>,
    private val lastInteractionMs: MutableState<Long>,
    private val playPauseFocus: FocusRequester
) : () -> Unit {
    override fun invoke() {
        showControlsNow(inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus)
    }
}
