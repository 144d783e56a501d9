package com.normerel.app.navigation

import androidx.compose.runtime.MutableState

/**
 * Stream-search-query callback for the Live screen.
 */
internal class StreamQueryUpdater(
    private val streamQuery: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(q: String) {
        // Same behaviour as StreamQuerySetter; empty queries are stored too.
        streamQuery.value = q
    }
}
