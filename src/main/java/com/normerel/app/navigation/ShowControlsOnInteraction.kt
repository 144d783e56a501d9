/*
 * Forwards its five captured values to showControlsNow as a single expression body returning Unit;
 * the plain Boolean inPip is fixed when the object is built.
 */
package com.normerel.app.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.normerel.app.ui.responsive.WindowProfile

internal class ShowControlsOnInteraction(
    private val inPip: Boolean,
    private val profile: WindowProfile,
    private val controlsVisible: MutableState<Boolean>,
    private val lastInteractionMs: MutableState<Long>,
    private val playPauseFocus: FocusRequester
) : () -> Unit {
    override fun invoke() = showControlsNow(inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus)
}
