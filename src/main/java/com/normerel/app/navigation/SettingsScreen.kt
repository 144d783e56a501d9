/*
 * Lays out the settings screen as a scrollable stack of titled groups over a backdrop, with a
 * dismissible status line under the header. Player engine and retry values are collected straight
 * from the view model, while the theme, kill switch, EPG shift and user agent are copied once into
 * local states that the group classes read and write alongside the view model. The activation
 * server section runs a small state flow: a dialog collects an address, the view model saves and
 * checks it, and the check result drives either a status line or a keep-or-revert dialog.
 */
package com.normerel.app.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.normerel.app.R
import com.normerel.app.ui.components.LoungeCompactHeader
import com.normerel.app.ui.components.PremiumBackdrop
import com.normerel.app.ui.components.SettingsGroup
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.dpadBackHandler
import com.normerel.app.ui.responsive.tvFocusRingOnly
import com.normerel.app.ui.responsive.tvFocusable
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.ui.theme.navyCard
import com.normerel.app.vm.SettingsViewModel
import com.normerel.domain.model.PlayerEngine
import kotlinx.coroutines.flow.first

/**
 * Needs a Hilt-provided SettingsViewModel; onBack serves both the header and the D-pad back
 * handler, and onLogout is handed to the logout button object.
 */
@Composable
fun SettingsScreen(onBack: () -> Unit, onLogout: () -> Unit) {
    val vm: SettingsViewModel = hiltViewModel()
    val profile = LocalWindowProfile.current
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    val status by vm.status.collectAsState()
    // Until each flow first emits, the screen shows ExoPlayer, 5 retries and 2000 ms, and the
    // stepper buttons work from whatever value is displayed.
    val engine by vm.playerEngine.collectAsState(initial = PlayerEngine.EXOPLAYER)
    val retryCount by vm.playerRetryCount.collectAsState(initial = 5)
    val retryDelayMs by vm.playerRetryDelayMs.collectAsState(initial = 2000)

    // The editable values start from the stored ones; the pieces then update them on each change.
    val dark = remember { mutableStateOf(true) }
    val kill = remember { mutableStateOf(false) }
    val shift = remember { mutableStateOf(0) }
    val ua = remember { mutableStateOf("") }
    // Each first() suspends until that flow yields one value, and they are read in order, so one
    // slow source delays the ones after it; until then the defaults above stay on screen. A null
    // stored theme counts as dark. The states are filled once and are not re-read from the flows
    // afterwards.
    LaunchedEffect(Unit) {
        dark.value = vm.themeDark.first() ?: true
        kill.value = vm.killSwitch.first()
        shift.value = vm.epgShiftMinutes.first()
        ua.value = vm.userAgent.first()
    }

    Box(Modifier.fillMaxSize().dpadBackHandler(onBack)) {
        PremiumBackdrop()
        Column(Modifier.fillMaxSize()) {
            LoungeCompactHeader(stringResource(R.string.settings), profile, onBack)
            // The last result of the speed test or the EPG import, in view until dismissed.
            status?.let {
                Row(Modifier.padding(horizontal = profile.screenPadding), verticalAlignment = Alignment.CenterVertically) {
                    Text(it, color = focusGold, fontSize = profile.labelFont, modifier = Modifier.weight(1f))
                    // Dismissing clears the status in the view model, which removes this whole
                    // row.
                    TextButton(onClick = vm::clearStatus) { Text(stringResource(R.string.close)) }
                }
            }
            // Only this inner column scrolls; the header and the status row stay fixed above it.
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = profile.screenPadding, vertical = profile.verticalPadding),
                verticalArrangement = Arrangement.spacedBy(profile.groupSpacing),
            ) {
                // The groups' classes are called directly: this Compose compiler gives a class
                // implementing a composable function type no working bridge for its lambda form.
                SettingsGroup(stringResource(R.string.settings_section_playback), profile) {
                    // The switch reads dark.value, while the toggle object is given the same state
                    // holder along with the view model.
                    RowItem(stringResource(R.string.dark_theme), dark.value, profile, SettingsDarkThemeToggle(vm, dark))
                    Text(stringResource(R.string.player_engine), color = Color.White, fontSize = profile.bodyFont)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // One chip per PlayerEngine entry, selected when it equals the collected
                        // engine; VLC gets its own label and every other entry gets the ExoPlayer
                        // label.
                        PlayerEngine.entries.forEach { e ->
                            FilterChip(
                                selected = engine == e,
                                onClick = { vm.setPlayerEngine(e) },
                                label = {
                                    Text(stringResource(if (e == PlayerEngine.VLC) R.string.player_engine_vlc else R.string.player_engine_exo))
                                },
                            )
                        }
                    }
                    // Steps go from the displayed value by one in each direction, with no bound
                    // applied here: 5 becomes 4 or 6, and at 0 the minus button requests -1.
                    StepperRow(
                        stringResource(R.string.settings_player_retry_count),
                        retryCount.toString(),
                        profile,
                        { vm.setPlayerRetryCount(retryCount - 1) },
                        { vm.setPlayerRetryCount(retryCount + 1) },
                    )
                    // The delay steps by 500 ms from the displayed value, so 2000 ms becomes 1500
                    // or 2500; the label appends the unit to the raw number.
                    StepperRow(
                        stringResource(R.string.settings_player_retry_delay),
                        "$retryDelayMs ms",
                        profile,
                        { vm.setPlayerRetryDelayMs(retryDelayMs - 500) },
                        { vm.setPlayerRetryDelayMs(retryDelayMs + 500) },
                    )
                }
                // Each group class is constructed with what it needs and invoked with this, the
                // SettingsGroup content scope, as its receiver argument.
                SettingsGroup(stringResource(R.string.settings_section_vpn), profile) { SettingsKillSwitchGroup(profile, kill, vm).invoke(this) }
                SettingsGroup(stringResource(R.string.settings_section_epg), profile) { SettingsTimeShiftGroup(profile, vm, shift).invoke(this) }
                SettingsGroup(stringResource(R.string.settings_section_network), profile) {
                    SettingsUserAgentGroup(profile, focusManager, keyboard, vm, ua).invoke(this)
                }
                SettingsGroup(stringResource(R.string.settings_section_activation_server), profile) { SettingsActivationGroup(vm, profile).invoke(this) }
                SettingsGroup(stringResource(R.string.settings_section_account), profile) {
                    // The logout handler is an object used directly as the onClick callback; it
                    // holds the view model and onLogout.
                    Button(
                        onClick = SettingsLogoutButton(vm, onLogout),
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(profile.ctaHeight)
                            .tvFocusable(shape = RoundedCornerShape(20.dp)),
                    ) { Text(stringResource(R.string.logout)) }
                }
            }
        }
    }
}

/** A labelled switch; the whole row toggles. */
@Composable
internal fun RowItem(label: String, checked: Boolean, profile: WindowProfile, onCheckedChange: (Boolean) -> Unit) {
    // toggleable on the row makes the whole row one target that calls onCheckedChange with the
    // negated value. The Switch gets a null callback, so it only displays the state and takes no
    // clicks or focus of its own.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = profile.fieldHeight)
            .tvFocusRingOnly(shape = RoundedCornerShape(12.dp))
            .toggleable(value = checked, onValueChange = onCheckedChange)
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = Color.White, fontSize = profile.bodyFont, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = null)
    }
}

/** A label, its value and the − / + buttons that step it. */
@Composable
internal fun StepperRow(label: String, value: String, profile: WindowProfile, onDecrease: () -> Unit, onIncrease: () -> Unit) {
    // isTraversalGroup makes accessibility services move through label, minus, value and plus as
    // one group before leaving the row.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = profile.fieldHeight)
            .semantics { isTraversalGroup = true },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(label, color = Color.White, fontSize = profile.bodyFont, modifier = Modifier.weight(1f))
        // Both buttons only call back; the value text between them changes only when the caller
        // passes a new value.
        OutlinedButton(onClick = onDecrease, modifier = Modifier.tvFocusRingOnly(shape = RoundedCornerShape(20.dp))) { Text("−") }
        Text(value, color = focusGold, fontSize = profile.bodyFont)
        OutlinedButton(onClick = onIncrease, modifier = Modifier.tvFocusRingOnly(shape = RoundedCornerShape(20.dp))) { Text("+") }
    }
}

/**
 * The activation server in use (default or custom), a dialog to change it, a way back to the
 * default, and the outcome of the check that follows each change.
 */
@Composable
internal fun ActivationServerSettings(vm: SettingsViewModel, profile: WindowProfile) {
    // A null override means the default server is in use, which picks the default hint and hides
    // both the address line and the use-default button.
    val override by vm.controlPlaneOverride.collectAsState(initial = null)
    val check by vm.serverCheck.collectAsState()
    // Plain remember: the dialog flag and the typed address reset if the composition is recreated.
    var editing by remember { mutableStateOf(false) }
    var input by remember { mutableStateOf("") }

    Text(
        stringResource(if (override == null) R.string.activation_server_hint_default else R.string.activation_server_hint_custom),
        color = loungeTextMuted,
        fontSize = profile.labelFont,
    )
    override?.let { Text(it, color = Color.White, fontSize = profile.bodyFont) }
    // Opening the dialog pre-fills the current custom address, or empty text for the default, and
    // first clears any previous check result so an old message does not stay beside the new
    // attempt.
    Button(
        onClick = {
            input = override.orEmpty()
            vm.clearServerCheck()
            editing = true
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .height(profile.ctaHeight)
            .tvFocusable(shape = RoundedCornerShape(20.dp)),
    ) { Text(stringResource(R.string.activation_server_change)) }
    // The way back to the default is offered only while a custom address is set.
    if (override != null) {
        OutlinedButton(
            onClick = vm::useDefaultServer,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .height(profile.ctaHeight)
                .tvFocusRingOnly(shape = RoundedCornerShape(20.dp)),
        ) { Text(stringResource(R.string.activation_server_use_default)) }
    }
    // c is bound so the Unreachable branch can pass its previous address to revertServer; Idle
    // shows nothing, and the three plain states each show a one-line message.
    when (val c = check) {
        SettingsViewModel.ServerCheck.Idle -> Unit
        SettingsViewModel.ServerCheck.Checking -> CheckText(stringResource(R.string.activation_server_checking), profile)
        SettingsViewModel.ServerCheck.Saved -> CheckText(stringResource(R.string.activation_server_saved), profile)
        SettingsViewModel.ServerCheck.Invalid -> CheckText(stringResource(R.string.activation_server_invalid), profile)
        // The new address is already saved: keep it as it is, or go back to the one it replaced.
        is SettingsViewModel.ServerCheck.Unreachable -> AlertDialog(
            onDismissRequest = vm::keepUnreachableServer,
            title = { Text(stringResource(R.string.activation_server_unreachable_title), color = Color.White) },
            text = { Text(stringResource(R.string.activation_server_unreachable_message), color = loungeTextMuted) },
            confirmButton = {
                TextButton(onClick = vm::keepUnreachableServer) { Text(stringResource(R.string.activation_server_keep)) }
            },
            dismissButton = {
                TextButton(onClick = { vm.revertServer(c.previous) }) { Text(stringResource(R.string.activation_server_revert)) }
            },
            containerColor = navyCard,
        )
    }

    // Saving closes the dialog and passes the typed text unchanged to setControlPlaneOverride;
    // cancelling or dismissing just closes it and leaves the saved address as it was.
    if (editing) {
        AlertDialog(
            onDismissRequest = { editing = false },
            title = { Text(stringResource(R.string.activation_server_dialog_title), color = Color.White) },
            text = {
                OutlinedTextField(
                    value = input,
                    onValueChange = { input = it },
                    singleLine = true,
                    label = { Text(stringResource(R.string.activation_server_address)) },
                    placeholder = { Text(stringResource(R.string.activation_server_dialog_hint)) },
                    colors = loungeFieldColors(),
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    editing = false
                    vm.setControlPlaneOverride(input)
                }) { Text(stringResource(R.string.save)) }
            },
            dismissButton = {
                TextButton(onClick = { editing = false }) { Text(stringResource(R.string.cancel)) }
            },
            containerColor = navyCard,
        )
    }
}

/**
 * The gold, slightly offset line used for each server-check message.
 */
@Composable
private fun CheckText(text: String, profile: WindowProfile) {
    Text(text, color = focusGold, fontSize = profile.labelFont, modifier = Modifier.padding(top = 6.dp))
}
