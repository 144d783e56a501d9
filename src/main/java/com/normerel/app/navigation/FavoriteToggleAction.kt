package com.normerel.app.navigation

import com.normerel.app.vm.LiveStreamsViewModel
import com.normerel.domain.model.LiveStream

/**
 * Favorite toggle for a stream in the Live screen.
 */
internal class FavoriteToggleAction(
    private val liveVm: LiveStreamsViewModel,
    private val stream: LiveStream,
) : () -> Unit {
    /**
     * The stream is captured at construction, not looked up when invoked.
     */
    override fun invoke() = liveVm.toggleFavorite(stream)
}
