package com.normerel.app.navigation

import com.normerel.app.vm.LiveStreamsViewModel

/**
 * Category-selection callback for the Live screen.
 */
internal class CategorySelector(
    private val liveVm: LiveStreamsViewModel,
) : (String?) -> Unit {
    /**
     * A null id is passed straight through to selectCategory.
     */
    override fun invoke(categoryId: String?) = liveVm.selectCategory(categoryId)
}
