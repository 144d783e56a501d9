/*
 * Boolean callback that writes the new dark-theme value into the shared UI state, then passes it
 * to the view model.
 */
package com.normerel.app.navigation

import androidx.compose.runtime.MutableState
import com.normerel.app.vm.SettingsViewModel

@Suppress("FunctionName")
internal class SettingsDarkThemeToggle(
    private val vm: SettingsViewModel,
    private val dark: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        dark.value = it
        vm.setDarkTheme(it)
    }
}
