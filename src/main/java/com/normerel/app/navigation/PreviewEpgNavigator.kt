package com.normerel.app.navigation

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.normerel.domain.model.LiveStream

/**
 * EPG-navigation callback for the Live screen's preview; does nothing while no stream is previewed.
 */
internal class PreviewEpgNavigator(
    private val previewStream: State<LiveStream?>,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // The preview is read when invoked, not when constructed; null returns without navigating.
        val s = previewStream.value ?: return
        navController.navigate(epgRoute(s.streamId))
    }
}
