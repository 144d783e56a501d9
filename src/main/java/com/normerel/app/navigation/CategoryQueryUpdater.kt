package com.normerel.app.navigation

import androidx.compose.runtime.MutableState

/**
 * Category-search-query callback for the Live screen.
 */
internal class CategoryQueryUpdater(
    private val catQuery: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(q: String) {
        // Same behaviour as CatQuerySetter: stores the query as typed.
        catQuery.value = q
    }
}
