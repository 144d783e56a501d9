/*
 * Binds one fixed stream, the parental gate, the view model, the navigation controller and the
 * preview view holder into a no-argument callback that passes them all to openPlayer.
 */
package com.normerel.app.navigation

import androidx.compose.runtime.MutableState
import androidx.media3.ui.PlayerView
import androidx.navigation.NavHostController
import com.normerel.app.ui.parental.ParentalGateViewModel
import com.normerel.app.vm.LiveStreamsViewModel
import com.normerel.domain.model.LiveStream

/**
 * Open-player callback for stream [stream] in the Live screen.
 */
internal class OpenPlayerAction(
    private val stream: LiveStream,
    private val parental: ParentalGateViewModel,
    private val liveVm: LiveStreamsViewModel,
    private val navController: NavHostController,
    private val previewPlayerView: MutableState<PlayerView?>,
) : () -> Unit {
    /**
     * The argument order differs from the constructor's: the stream goes last.
     */
    override fun invoke() = openPlayer(parental, liveVm, navController, previewPlayerView, stream)
}
