/*
 * Click handler that submits the edited user agent to the view model, sending null when the text
 * is empty or whitespace.
 */
package com.normerel.app.navigation

import androidx.compose.runtime.MutableState
import com.normerel.app.vm.SettingsViewModel

@Suppress("FunctionName")
internal class SettingsUserAgentApply(
    private val vm: SettingsViewModel,
    private val ua: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        vm.setUserAgent(ua.value.ifBlank { null })
    }
}
