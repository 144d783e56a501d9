package com.normerel.app.navigation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.normerel.app.R
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.rememberInitialFocusRequester
import com.normerel.app.ui.responsive.tvFocusRingOnly
import com.normerel.app.ui.theme.TsErrorDark
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.ui.theme.navyCard

// Asks the user to confirm removing the parental PIN; the cancel button
// receives the initial focus.
@Composable
private fun RemovePinDialog(
    profile: WindowProfile,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // The requester is attached only to the cancel button, so an immediate select press on a TV
    // remote dismisses the dialog instead of removing the PIN.
    val cancelFocus = rememberInitialFocusRequester(profile.preferTvRemote)
    // Back presses and taps outside the dialog go to onDismiss, the same path as Cancel, so they
    // leave the PIN in place.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                stringResource(R.string.parental_remove_pin_title),
                color = Color.White,
                fontSize = profile.bodyFont,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Text(
                stringResource(R.string.parental_remove_pin_message),
                color = loungeTextMuted,
                fontSize = profile.labelFont
            )
        },
        confirmButton = {
            TextButton(
                onClick = onConfirm,
                modifier = Modifier.tvFocusRingOnly(shape = RoundedCornerShape(12.dp))
            ) {
                // The error colour marks removal as the destructive choice. Both buttons share the
                // same 12dp focus-ring shape.
                Text(
                    stringResource(R.string.parental_remove_pin),
                    modifier = Modifier.fillMaxWidth(),
                    color = TsErrorDark
                )
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier
                    .focusRequester(cancelFocus)
                    .tvFocusRingOnly(shape = RoundedCornerShape(12.dp))
            ) {
                // The muted colour keeps Cancel visually secondary even though it holds the
                // initial focus.
                Text(
                    stringResource(R.string.cancel),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp),
                    color = loungeTextMuted
                )
            }
        },
        containerColor = navyCard
    )
}
