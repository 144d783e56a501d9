/*
 * Copies each focus change of the seek row into shared state, so readers recompose.
 */
package com.normerel.app.navigation

import androidx.compose.runtime.MutableState

internal class SeekRowFocusChanged(
    private val seekRowFocused: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        seekRowFocused.value = it
    }
}
