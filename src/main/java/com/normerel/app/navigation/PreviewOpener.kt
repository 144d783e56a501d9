/*
 * Opens the player for whichever stream is being previewed when the callback runs, because it
 * reads the preview state on each call instead of capturing a stream.
 */
package com.normerel.app.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.ui.PlayerView
import androidx.navigation.NavHostController
import com.normerel.app.ui.parental.ParentalGateViewModel
import com.normerel.app.vm.LiveStreamsViewModel
import com.normerel.domain.model.LiveStream

/**
 * Open-player callback for the Live screen's preview; does nothing while no stream is previewed.
 */
internal class PreviewOpener(
    private val previewStream: State<LiveStream?>,
    private val parental: ParentalGateViewModel,
    private val liveVm: LiveStreamsViewModel,
    private val navController: NavHostController,
    private val previewPlayerView: MutableState<PlayerView?>,
) : () -> Unit {
    override fun invoke() {
        // A null preview returns early, so nothing opens until a stream is previewed.
        val s = previewStream.value ?: return
        // This uses the same delegate as the per-stream open action, with the currently previewed
        // stream.
        openPlayer(parental, liveVm, navController, previewPlayerView, s)
    }
}
