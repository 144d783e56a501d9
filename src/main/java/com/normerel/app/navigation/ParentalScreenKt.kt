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
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.ui.theme.navyCard

/**
 * Stateless: the caller owns the PIN text and the message, and decides in onSave what to accept.
 * Tapping outside or pressing back calls onDismiss, never onSave.
 */
@Composable
private fun ParentalPinDialog(
    pin: String,
    message: String?,
    hasPin: Boolean,
    profile: WindowProfile,
    onPinChange: (String) -> Unit,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
) {
    val fieldFocus = rememberInitialFocusRequester(true)
    val focusManager = LocalFocusManager.current
    val kb = LocalSoftwareKeyboardController.current
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                if (hasPin) stringResource(R.string.parental_change_pin) else stringResource(R.string.parental_set_pin),
                color = Color.White, fontSize = profile.bodyFont, fontWeight = FontWeight.Bold,
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The keyboard's Done action calls onSave, so the IME and the Save button share
                // one submit path. The field shows whatever the caller passes back as pin, so any
                // digit or length filtering belongs in onPinChange.
                OutlinedTextField(
                    value = pin, onValueChange = onPinChange, singleLine = true,
                    label = { Text(stringResource(R.string.parental_new_pin)) },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { onSave() }),
                    modifier = Modifier.fillMaxWidth().focusRequester(fieldFocus).dpadEscapeTextField(focusManager, profile.preferTvRemote, true, kb),
                    colors = parentalFieldColors(),
                )
                // This hint is always shown; the message below adds to it and does not replace it.
                Text(
                    stringResource(R.string.parental_pin_hint),
                    color = loungeTextMuted,
                    fontSize = profile.labelFont,
                )
                // A null message shows nothing. A non-null message appears in gold under the hint.
                if (message != null) {
                    Text(
                        message,
                        color = focusGold,
                        fontSize = profile.labelFont,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onSave, modifier = Modifier.background(focusGold, RoundedCornerShape(12.dp)).tvFocusRingOnly(shape = RoundedCornerShape(12.dp), focusColor = Color.White)) {
                // The button is filled with focusGold, so its label is drawn in black to stay
                // readable.
                Text(stringResource(R.string.save), fontSize = profile.labelFont, color = androidx.compose.ui.graphics.Color.Black)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, modifier = Modifier.tvFocusRingOnly(shape = RoundedCornerShape(12.dp))) {
                Text(stringResource(R.string.cancel), fontSize = profile.labelFont, color = loungeTextMuted)
            }
        },
        containerColor = navyCard,
    )
}
