package com.normerel.app.navigation

import androidx.compose.runtime.MutableState

/**
 * Stream-search-query callback for the Live screen: stores the typed query.
 */
internal class StreamQuerySetter(
    private val streamQuery: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(q: String) {
        // Stores the query as typed, empty strings included; readers of the state recompose.
        streamQuery.value = q
    }
}
