/*
 * Text-field change callback that copies each edit into the shared user-agent state.
 */
package com.normerel.app.navigation

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
internal class SettingsUserAgentChange(
    private val ua: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        ua.value = it
    }
}
