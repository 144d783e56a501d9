/*
 * Composable ColumnScope content for the EPG settings: an action button wired to
 * SettingsEpgAction, followed by a time-shift stepper row. The row reads the shared shift state
 * and receives decrease and increase handlers that both update that state and the view model.
 */
package com.normerel.app.navigation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.normerel.app.R
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.tvFocusable
import com.normerel.app.vm.SettingsViewModel

@Suppress("FunctionName")
internal class SettingsTimeShiftGroup(
    private val profile: WindowProfile,
    private val vm: SettingsViewModel,
    private val shift: MutableState<Int>,
) : @Composable (androidx.compose.foundation.layout.ColumnScope) -> Unit {
    @Composable
    override fun invoke(settingsGroup: androidx.compose.foundation.layout.ColumnScope) {
        with(settingsGroup) {
            Button(
                onClick = SettingsEpgAction(vm),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(profile.ctaHeight)
                        .tvFocusable(shape = RoundedCornerShape(20.dp)),
            ) { Text(stringResource(R.string.epg_channel_images_action)) }
            // Reading shift.value here makes the row recompose after each step; the handlers clamp
            // at the ends, so at 705 an increase gives 720 rather than 735, and a further one
            // stays at 720.
            StepperRow(
                stringResource(R.string.epg_time_shift),
                stringResource(R.string.minutes_value, shift.value),
                profile,
                SettingsEpgShiftDecrease(vm, shift),
                SettingsEpgShiftIncrease(vm, shift),
            )
        }
    }
}
