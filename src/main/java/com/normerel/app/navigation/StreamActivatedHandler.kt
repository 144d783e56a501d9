/*
 * Forwards a stream activation on the Live screen to onStreamActivated, together with the view
 * model, player-engine state, parental gate, navigation controller and preview state it holds.
 */
package com.normerel.app.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.ui.PlayerView
import androidx.navigation.NavHostController
import com.normerel.app.ui.parental.ParentalGateViewModel
import com.normerel.app.vm.LiveStreamsViewModel
import com.normerel.domain.model.LiveStream
import com.normerel.domain.model.PlayerEngine

/**
 * Activation callback for the Live screen.
 */
internal class StreamActivatedHandler(
    private val liveVm: LiveStreamsViewModel,
    private val engine: State<PlayerEngine>,
    private val parental: ParentalGateViewModel,
    private val navController: NavHostController,
    private val previewPlayerView: MutableState<PlayerView?>,
    private val previewStream: State<LiveStream?>,
) : (LiveStream) -> Unit {
    /**
     * The engine and preview stream are passed as State holders, not plain values, so their values
     * are not fixed when this handler is built.
     */
    override fun invoke(stream: LiveStream) {
        onStreamActivated(liveVm, engine, parental, navController, previewPlayerView, previewStream, stream)
    }
}
