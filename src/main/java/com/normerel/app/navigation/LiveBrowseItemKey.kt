package com.normerel.app.navigation

/**
 * Index-based key provider for the live-streams grid: applies [key] to the item at the given index.
 */
class LiveBrowseItemKey(
    private val key: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * Index must lie within items, else the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int) = key(items[index])
}
