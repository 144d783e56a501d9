/*
 * Click handler that only asks the view model to run its speed test.
 */
package com.normerel.app.navigation

import com.normerel.app.vm.SettingsViewModel

@Suppress("FunctionName")
internal class SettingsSpeedTestButton(
    private val vm: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.runSpeedTest()
    }
}
