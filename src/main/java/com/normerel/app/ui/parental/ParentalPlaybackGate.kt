/*
 * Shows a modal that asks for a parental PIN before playback, driven by a Hilt-provided
 * ParentalGateViewModel. The view model's dialog flow picks which AlertDialog is composed, and its
 * pin and error flows fill in the entry dialog. Every button, dismiss request and IME action calls
 * back into the view model through dismiss, setPin or submitPin, so the composable keeps no state
 * of its own. A single focus requester is created while a dialog is open and attached to the
 * element that should take focus first. The caller gets the view model from
 * rememberParentalUnlocker and passes it to ParentalUnlockDialog.
 */
package com.normerel.app.ui.parental

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.normerel.app.R
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.dpadEscapeTextField
import com.normerel.app.ui.responsive.rememberInitialFocusRequester
import com.normerel.app.ui.responsive.tvFocusRingOnly
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.ui.theme.navyCard

/** Convenience accessor so call sites don't repeat the type. */
@Composable
fun rememberParentalUnlocker(): ParentalGateViewModel = hiltViewModel()

/**
 * Modal gate dialog. Observes `vm.dialog` and shows:
 *
 *  - `EnterPin` → PIN entry dialog
 *  - `NeedPinSetup` → "PIN required, set it in Settings" message
 *  - Nothing → no-op
 */
@Composable
fun ParentalUnlockDialog(vm: ParentalGateViewModel) {
    // Recomposes whenever the view model changes the gate state; null means no dialog is shown.
    val dialog by vm.dialog.collectAsState()
    // The current PIN text as held by the view model, fed straight back into the text field below.
    val pin by vm.pin.collectAsState()
    // Holds a string resource id rather than text, and is resolved with stringResource only at
    // render time.
    val error by vm.error.collectAsState()
    // Supplies the font sizes used in both dialogs and the preferTvRemote flag passed to
    // dpadEscapeTextField.
    val wp = LocalWindowProfile.current
    // focusManager and keyboard are only used by dpadEscapeTextField on the PIN field.
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    // Only autofocus when a parental-gate dialog is actually open.
    val pinFr = rememberInitialFocusRequester(dialog != null, dialog)

    // At most one branch composes at a time, so pinFr is attached to exactly one element: the OK
    // button for NeedPinSetup or the PIN field for EnterPin.
    when (val d = dialog) {
        // Matched by value rather than with `is`, unlike EnterPin. Both the OK button and an
        // outside dismiss go to vm.dismiss, so the message clears the same way whichever is used.
        ParentalGateViewModel.GateDialog.NeedPinSetup -> AlertDialog(
            onDismissRequest = vm::dismiss,
            title = {
                Text(
                    stringResource(R.string.parental_locked_title),
                    color = Color.White, fontWeight = FontWeight.Bold,
                    fontSize = wp.bodyFont,
                )
            },
            text = {
                Text(
                    stringResource(R.string.parental_locked_set_pin),
                    color = loungeTextMuted, fontSize = wp.labelFont,
                )
            },
            confirmButton = {
                // Confirm gets initial focus for TV/remote.
                TextButton(
                    onClick = vm::dismiss,
                    modifier = Modifier
                        .focusRequester(pinFr)
                        .tvFocusRingOnly(shape = RoundedCornerShape(12.dp)),
                ) { Text(stringResource(R.string.ok)) }
            },
            containerColor = navyCard,
        )
        is ParentalGateViewModel.GateDialog.EnterPin -> AlertDialog(
            onDismissRequest = vm::dismiss,
            title = {
                Text(
                    stringResource(R.string.parental_unlock_title),
                    color = Color.White, fontWeight = FontWeight.Bold,
                    fontSize = wp.bodyFont,
                )
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // pin is owned by the view model. The field shows whatever vm.pin holds after
                    // setPin, so any filtering done there is what the user sees. The IME Done
                    // action submits the same way as the confirm button.
                    OutlinedTextField(
                        value = pin,
                        onValueChange = vm::setPin,
                        singleLine = true,
                        label = { Text(stringResource(R.string.parental_pin_input)) },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.NumberPassword,
                            imeAction = ImeAction.Done,
                        ),
                        keyboardActions = KeyboardActions(onDone = { vm.submitPin() }),
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(pinFr)
                            .dpadEscapeTextField(
                                focusManager,
                                wp.preferTvRemote,
                                true,
                                keyboard,
                            ),
                    )
                    // The `!!` below is needed because error is a delegated property, and Kotlin
                    // does not smart-cast delegated properties after a null check.
                    if (error != null) {
                        // The message is drawn in focusGold under the field and stays visible
                        // until the view model clears error.
                        Text(
                            text = stringResource(error!!),
                            color = focusGold,
                            fontSize = wp.labelFont,
                        )
                    }
                }
            },
            confirmButton = {
                // Confirm focus ring on D-pad.
                TextButton(
                    onClick = vm::submitPin,
                    modifier = Modifier
                        .background(focusGold, RoundedCornerShape(12.dp))
                        .tvFocusRingOnly(
                            shape = RoundedCornerShape(12.dp),
                            focusedColor = Color.White,
                        ),
                ) { Text(stringResource(R.string.parental_unlock_submit)) }
            },
            dismissButton = {
                TextButton(
                    onClick = vm::dismiss,
                    modifier = Modifier.tvFocusRingOnly(shape = RoundedCornerShape(12.dp)),
                ) { Text(stringResource(R.string.parental_unlock_cancel)) }
            },
            containerColor = navyCard,
        )
        // Nothing is composed here, and because pinFr was created with dialog != null false, no
        // initial focus is requested.
        null -> { /* render nothing */ }
    }
}
