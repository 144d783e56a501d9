/*
 * Steps back to the previous channel via zapPrevious, handing it the player and parental gate view
 * models, the sibling channels and the banner name, position and visibility states, then shows the
 * controls.
 */
package com.normerel.app.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import com.normerel.app.ui.parental.ParentalGateViewModel
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.vm.PlayerViewModel
import com.normerel.domain.model.LiveStream

/**
 * The sibling list is kept as a State holder, so zapPrevious receives the holder rather than a
 * fixed list; inPip is a Boolean snapshot taken when the object is built.
 */
internal class ZapPreviousAndShowControls(
    private val vm: PlayerViewModel,
    private val parental: ParentalGateViewModel,
    private val siblingChannels: State<List<LiveStream>>,
    private val zapBannerName: MutableState<String?>,
    private val zapBannerPosition: MutableState<String?>,
    private val zapBannerVisible: MutableState<Boolean>,
    private val inPip: Boolean,
    private val profile: WindowProfile,
    private val controlsVisible: MutableState<Boolean>,
    private val lastInteractionMs: MutableState<Long>,
    private val playPauseFocus: FocusRequester
) : () -> Unit {
    override fun invoke() {
        zapPrevious(vm, parental, siblingChannels, zapBannerName, zapBannerPosition, zapBannerVisible)
        showControlsNow(inPip, profile, controlsVisible, lastInteractionMs, playPauseFocus)
    }
}
