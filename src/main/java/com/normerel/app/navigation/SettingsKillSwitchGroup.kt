/*
 * Composable ColumnScope content that shows a single kill-switch row. The row reads the shared
 * kill state as its value and is wired to a toggle that writes both that state and the view model.
 */
package com.normerel.app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.normerel.app.R
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.vm.SettingsViewModel

@Suppress("FunctionName")
internal class SettingsKillSwitchGroup(
    private val profile: WindowProfile,
    private val kill: MutableState<Boolean>,
    private val vm: SettingsViewModel,
) : @Composable (androidx.compose.foundation.layout.ColumnScope) -> Unit {
    @Composable
    override fun invoke(settingsGroup: androidx.compose.foundation.layout.ColumnScope) {
        with(settingsGroup) {
            // The toggle is rebuilt on each recomposition but keeps only the view model and state
            // references.
            RowItem(
                stringResource(R.string.kill_switch_vpn),
                kill.value,
                profile,
                SettingsKillSwitchToggle(vm, kill),
            )
        }
    }
}
