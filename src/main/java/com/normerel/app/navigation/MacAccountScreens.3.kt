package com.normerel.app.navigation

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.normerel.app.R
import com.normerel.app.ui.components.IdentityPanel
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.domain.model.DevicePlan
import com.normerel.domain.model.DeviceStatus
import com.normerel.domain.model.MacIdentity
import java.text.DateFormat
import java.util.Date

@Composable
private fun ErrorBlock(identity: MacIdentity?, profile: WindowProfile, onCopy: (String, String) -> Unit) {
    // With no identity, only the error text is shown.
    if (identity != null) {
        // No status is known on a connection error, so the panel shows the unknown label and is
        // never marked expired.
        IdentityPanel(
            macLabel = stringResource(R.string.device_info_mac),
            mac = identity.mac,
            keyLabel = stringResource(R.string.device_info_key),
            deviceKey = identity.deviceKey,
            statusLabel = stringResource(R.string.device_info_status_unknown),
            isExpired = false,
            profile = profile,
            onCopyMac = { onCopy("MAC", identity.mac) },
            onCopyKey = { onCopy("Device key", identity.deviceKey) },
        )
    }
    Text(
        text = stringResource(R.string.error_could_not_connect),
        color = MaterialTheme.colorScheme.error,
        fontSize = profile.labelFont,
    )
}

@Composable
private fun formatStatus(status: DeviceStatus): String {
    // Remembered so the formatter is not rebuilt on every recomposition; it keeps the locale it
    // was created with.
    val fmt = remember { DateFormat.getDateInstance(DateFormat.MEDIUM) }
    // Inactivity is checked first, so an inactive device shows as expired whatever its plan; a
    // missing trial or expiry date shows as "?".
    return when {
        !status.isActivated -> stringResource(R.string.device_info_status_expired)
        status.plan == DevicePlan.FOREVER -> stringResource(R.string.device_info_status_forever)
        status.plan == DevicePlan.TRIAL -> stringResource(
            R.string.device_info_status_trial,
            status.trialEndsAtMs?.let { fmt.format(Date(it)) } ?: "?"
        )
        status.plan == DevicePlan.YEAR_1 -> stringResource(
            R.string.device_info_status_year,
            status.expiresAtMs?.let { fmt.format(Date(it)) } ?: "?"
        )
        else -> stringResource(R.string.device_info_status_unknown)
    }
}

private fun copyToClipboard(context: Context, label: String, value: String) {
    // A safe cast, so a null service just skips the copy.
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    cm?.setPrimaryClip(ClipData.newPlainText(label, value))
    Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
}
