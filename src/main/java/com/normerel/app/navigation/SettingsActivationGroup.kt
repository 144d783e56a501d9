/*
 * A composable ColumnScope lambda object that renders ActivationServerSettings with the view model
 * and window profile captured at construction.
 */
package com.normerel.app.navigation

import androidx.compose.runtime.Composable
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.vm.SettingsViewModel

@Suppress("FunctionName")
internal class SettingsActivationGroup(
    private val vm: SettingsViewModel,
    private val profile: WindowProfile,
) : @Composable (androidx.compose.foundation.layout.ColumnScope) -> Unit {
    @Composable
    override fun invoke(settingsGroup: androidx.compose.foundation.layout.ColumnScope) {
        // Puts the passed column in receiver scope for the call below.
        with(settingsGroup) {
            ActivationServerSettings(vm, profile)
        }
    }
}
