package com.normerel.app.navigation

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
import androidx.compose.ui.Alignment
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
import com.normerel.app.R
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.dpadEscapeTextField
import com.normerel.app.ui.responsive.rememberInitialFocusRequester
import com.normerel.app.ui.responsive.tvFocusRingOnly
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.navyCard

// Dialog asking for the parental PIN: a numeric input field, submit and dismiss buttons,
// a title and an error message when the PIN was wrong.
@Composable
private fun ParentalEnterPinDialog(
    pin: String,
    error: Boolean,
    profile: WindowProfile,
    onPinChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onDismiss: () -> Unit,
) {
    // This requester is attached only to the PIN field below, so the field is the target of its
    // initial focus.
    val fieldFocus = rememberInitialFocusRequester(true)
    // The focus manager and keyboard controller are read here and handed to dpadEscapeTextField,
    // which takes them as parameters.
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    // onDismissRequest uses onDismiss, so back or an outside tap acts exactly like Cancel.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onSubmit,
                modifier = Modifier.background(focusGold, RoundedCornerShape(12.dp)).tvFocusRingOnly(
                    shape = RoundedCornerShape(12.dp),
                    focusedBorderColor = Color.White,
                ),
            ) { Text(stringResource(R.string.action_ok), color = Color.Black) }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.tvFocusRingOnly(shape = RoundedCornerShape(12.dp)),
            ) { Text(stringResource(R.string.parental_unlock_cancel), color = Color.White) }
        },
        title = {
            Text(
                stringResource(R.string.parental_unlock_title),
                color = Color.White,
                fontSize = profile.bodyFont,
                fontWeight = FontWeight.Bold,
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The Done key calls onSubmit just as OK does, so both submit paths behave the
                // same. Typed text goes to onPinChange unchanged. Any digit or length limit must
                // come from the caller, because NumberPassword only picks the keyboard. The dots
                // come from PasswordVisualTransformation, while pin itself stays plain text.
                OutlinedTextField(
                    value = pin,
                    onValueChange = onPinChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(fieldFocus)
                        .dpadEscapeTextField(focusManager, profile.preferTvRemote, enableLeftEscape = true, keyboardController = keyboard),
                    label = { Text(stringResource(R.string.parental_pin_hint)) },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.NumberPassword,
                        imeAction = ImeAction.Done,
                    ),
                    keyboardActions = KeyboardActions(onDone = { onSubmit() }),
                    singleLine = true,
                    colors = parentalFieldColors(),
                )
                // The message shows only while the caller keeps error true. The pin is not cleared
                // here, so the caller decides whether to reset it after a wrong attempt.
                if (error) {
                    Text(
                        stringResource(R.string.parental_pin_wrong),
                        color = focusGold,
                        fontSize = profile.labelFont,
                    )
                }
            }
        },
        containerColor = navyCard,
    )
}
