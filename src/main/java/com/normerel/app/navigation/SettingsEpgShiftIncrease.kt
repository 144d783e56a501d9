package com.normerel.app.navigation

import androidx.compose.runtime.MutableState
import com.normerel.app.vm.SettingsViewModel

@Suppress("FunctionName")
internal class SettingsEpgShiftIncrease(
    private val vm: SettingsViewModel,
    private val shift: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Shift is in minutes, stepped by 30 and kept within -720..720
        shift.value = (shift.value + 30).coerceAtMost(720)
        // Persists the clamped value, so a press at 720 sends 720, never 750.
        vm.setEpgShift(shift.value)
    }
}
