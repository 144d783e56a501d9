package com.normerel.app.navigation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.normerel.app.R
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.dpadEscapeTextField
import com.normerel.app.ui.responsive.rememberInitialFocusRequester
import com.normerel.app.ui.responsive.tvFocusRingOnly

/*
 * PIN entry dialog: a numeric field, the error hint, and the confirm and
 * dismiss buttons. The entered PIN is cleared whenever an error is reported.
 */
@Composable
private fun PinDialog(
    error: Boolean,
    opening: Boolean,
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit
) {
    // Held with remember, so it survives recomposition but is reset when the dialog leaves the
    // composition.
    var pin by remember { mutableStateOf("") }
    val windowProfile = LocalWindowProfile.current
    val pinFocusManager = LocalFocusManager.current
    val pinSoftwareKeyboard = LocalSoftwareKeyboardController.current
    // Passing true asks for initial focus, so the PIN field is focused when the dialog opens.
    val pinFieldFocusRequester = rememberInitialFocusRequester(true)
    // Keyed on error, so the field is cleared when error turns true. The effect does not re-run
    // while error stays true.
    LaunchedEffect(error) { if (error) pin = "" }

    // While opening, back presses and outside taps are ignored, so the dialog stays up until the
    // pending request ends.
    AlertDialog(
        onDismissRequest = { if (!opening) onDismiss() },
        title = { Text(stringResource(R.string.account_list_pin_dialog_title)) },
        text = {
            Column {
                // Reaching exactly 6 characters submits at once. A paste that jumps past 6 does
                // not auto-submit, and it also leaves the confirm button disabled.
                OutlinedTextField(
                    value = pin,
                    onValueChange = {
                        pin = it
                        if (it.length == 6 && !opening) onSubmit(it)
                    },
                    label = { Text(stringResource(R.string.account_list_pin_dialog_message)) },
                    singleLine = true,
                    isError = error,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.NumberPassword,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = { if (!opening) onSubmit(pin) }),
                    enabled = !opening,
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(pinFieldFocusRequester)
                        .dpadEscapeTextField(
                            pinFocusManager,
                            windowProfile.preferTvRemote,
                            true,
                            pinSoftwareKeyboard
                        )
                )
                // The hint shows only while error is true. The error flag also outlines the field.
                if (error) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(text = stringResource(R.string.account_list_pin_invalid), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { if (!opening) onSubmit(pin) },
                enabled = pin.length == 6 && !opening,
                modifier = Modifier.tvFocusRingOnly(shape = RoundedCornerShape(20.dp))
            ) {
                Text(stringResource(R.string.account_list_pin_dialog_confirm))
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                enabled = !opening,
                modifier = Modifier.tvFocusRingOnly(shape = RoundedCornerShape(20.dp))
            ) {
                Text(stringResource(R.string.account_list_pin_dialog_cancel))
            }
        }
    )
}
