/*
 * Adapts the view model's favorite toggle into a callback that receives its stream on each call,
 * so one instance can be shared.
 */
package com.normerel.app.navigation

import com.normerel.app.vm.LiveStreamsViewModel
import com.normerel.domain.model.LiveStream

/**
 * Favorite-toggle callback for the Live screen.
 */
internal class FavoriteToggler(
    private val liveVm: LiveStreamsViewModel,
) : (LiveStream) -> Unit {
    override fun invoke(stream: LiveStream) = liveVm.toggleFavorite(stream)
}
