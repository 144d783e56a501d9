package com.normerel.app.navigation

import com.normerel.app.vm.LiveStreamsViewModel

/**
 * Category-selection callback for the Live screen.
 */
internal class CategorySelectorAlt(
    private val liveVm: LiveStreamsViewModel,
) : (String?) -> Unit {
    /**
     * Identical to CategorySelector; null ids are forwarded as given.
     */
    override fun invoke(categoryId: String?) = liveVm.selectCategory(categoryId)
}
