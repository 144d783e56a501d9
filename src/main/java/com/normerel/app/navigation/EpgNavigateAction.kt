/*
 * Binds one stream to a no-argument callback that opens that stream's EPG schedule.
 */
package com.normerel.app.navigation

import androidx.navigation.NavHostController
import com.normerel.domain.model.LiveStream

/**
 * Navigate to the per-stream EPG schedule.
 */
internal class EpgNavigateAction(
    private val navController: NavHostController,
    private val stream: LiveStream,
) : () -> Unit {
    /**
     * Every call navigates to the route of the stream captured at construction.
     */
    override fun invoke() = navController.navigate(epgRoute(stream.streamId))
}
