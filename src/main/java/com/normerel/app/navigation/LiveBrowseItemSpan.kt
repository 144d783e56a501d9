package com.normerel.app.navigation

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Index-based span provider for the live-streams grid: applies [span] to the item at the given index.
 */
class LiveBrowseItemSpan(
    private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
    private val items: List<Any>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Index must lie within items; for example, index 3 with two items throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) = span(scope, items[index])
}
