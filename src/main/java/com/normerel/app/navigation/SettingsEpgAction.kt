/*
 * A plain callable object for the EPG button: each invocation asks the settings view model to
 * import XMLTV.
 */
package com.normerel.app.navigation

import com.normerel.app.vm.SettingsViewModel

/**
 * EPG button handler: imports the panel's XMLTV guide through the view model.
 */
@Suppress("FunctionName")
internal class SettingsEpgAction(
    private val vm: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.importXmltv()
    }
}
