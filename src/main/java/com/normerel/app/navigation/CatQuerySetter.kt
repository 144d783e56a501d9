package com.normerel.app.navigation

import androidx.compose.runtime.MutableState

/**
 * Category-search-query callback for the Live screen: stores the typed query.
 */
internal class CatQuerySetter(
    private val catQuery: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(q: String) {
        // Stores the query as typed, empty strings included; readers of the state recompose.
        catQuery.value = q
    }
}
