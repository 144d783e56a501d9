/*
 * Composable ColumnScope content for the playback section: a speed-test button, a single-line
 * user-agent field and an apply button. The field and the apply handler share the same ua state,
 * so typing only edits local state and nothing reaches the view model until apply is pressed. The
 * focus manager and keyboard controller are passed through to the field's D-pad escape modifier.
 */
package com.normerel.app.navigation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.normerel.app.R
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.dpadEscapeTextField
import com.normerel.app.ui.responsive.tvFocusable
import com.normerel.app.vm.SettingsViewModel

@Suppress("FunctionName")
internal class SettingsUserAgentGroup(
    private val profile: WindowProfile,
    private val focusManager: FocusManager,
    private val keyboard: SoftwareKeyboardController?,
    private val vm: SettingsViewModel,
    private val ua: MutableState<String>,
) : @Composable (androidx.compose.foundation.layout.ColumnScope) -> Unit {
    @Composable
    override fun invoke(settingsGroup: androidx.compose.foundation.layout.ColumnScope) {
        with(settingsGroup) {
            // The speed test only calls the view model; no local state changes here.
            Button(
                onClick = SettingsSpeedTestButton(vm),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(profile.ctaHeight)
                        .tvFocusable(shape = RoundedCornerShape(20.dp)),
            ) { Text(stringResource(R.string.playback_speed_test_action)) }
            // The change callback is remembered so one instance survives recompositions, while the
            // escape modifier receives the TV-remote preference and an emptiness flag recomputed
            // from ua on each recomposition.
            OutlinedTextField(
                value = ua.value,
                onValueChange = remember { SettingsUserAgentChange(ua) },
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .dpadEscapeTextField(
                            focusManager,
                            profile.preferTvRemote,
                            ua.value.isEmpty(),
                            keyboard,
                        ),
                singleLine = true,
                label = { Text(stringResource(R.string.user_agent)) },
                colors = loungeFieldColors(),
            )
            // Apply reads ua when clicked, so it submits the latest typed text, or null if that
            // text is blank.
            Button(
                onClick = SettingsUserAgentApply(vm, ua),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(profile.ctaHeight)
                        .tvFocusable(shape = RoundedCornerShape(20.dp)),
            ) { Text(stringResource(R.string.apply_user_agent)) }
        }
    }
}
