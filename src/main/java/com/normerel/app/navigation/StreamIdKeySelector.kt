package com.normerel.app.navigation

import com.normerel.domain.model.LiveStream

/**
 * Items key selector for the live-streams grid: keys each cell by [LiveStream.streamId].
 */
internal object StreamIdKeySelector : (LiveStream) -> Any {
    /**
     * Lazy grid keys must be unique, so duplicate stream ids throw.
     */
    override fun invoke(stream: LiveStream) = stream.streamId
}
