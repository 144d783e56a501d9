package com.normerel.app.navigation

import com.normerel.domain.model.LiveStream

/**
 * No-op stream callback for the Live screen.
 */
internal object NoopStreamHandler : (LiveStream) -> Unit {
    /**
     * Returns Unit without reading the stream; a single shared instance.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") stream: LiveStream) = Unit
}
