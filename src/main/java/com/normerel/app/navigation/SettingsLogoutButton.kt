/*
 * Click handler that logs out through the view model before running the caller's onLogout
 * callback.
 */
package com.normerel.app.navigation

import com.normerel.app.vm.SettingsViewModel

@Suppress("FunctionName")
internal class SettingsLogoutButton(
    private val vm: SettingsViewModel,
    private val onLogout: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        vm.logout()
        onLogout()
    }
}
