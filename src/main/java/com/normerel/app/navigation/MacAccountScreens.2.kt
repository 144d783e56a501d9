package com.normerel.app.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.normerel.app.R
import com.normerel.app.ui.components.IdentityPanel
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.theme.loungeTeal
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.domain.model.DeviceStatus
import com.normerel.domain.model.MacIdentity

@Composable
private fun LoadingBlock(profile: WindowProfile) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically) {
        CircularProgressIndicator(color = loungeTeal)
        Spacer(Modifier.size(12.dp))
        Text(text = stringResource(R.string.account_list_loading),
            color = Color.White, fontSize = profile.bodyFont)
    }
}

/**
 * onCopy gets the fixed labels "MAC" and "Device key", not the localized card labels, along with
 * the raw identity values.
 */
@Composable
private fun ReadyBlock(
    identity: MacIdentity,
    status: DeviceStatus,
    profile: WindowProfile,
    onCopy: (label: String, value: String) -> Unit,
) {
    // MAC + key cards with click-to-copy.
    IdentityPanel(
        labelMac = stringResource(R.string.device_info_mac),
        mac = identity.mac,
        labelKey = stringResource(R.string.device_info_key),
        deviceKey = identity.deviceKey,
        statusText = formatStatus(status),
        accent = status.isActivated,
        profile = profile,
        onCopyMac = { onCopy("MAC", identity.mac) },
        onCopyKey = { onCopy("Device key", identity.deviceKey) },
    )

    // The title is drawn only when it is non-null and has non-whitespace text, so a blank title
    // leaves no empty row.
    status.title?.takeIf { it.isNotBlank() }?.let { title ->
        Text(text = title, color = Color.White, fontSize = profile.labelFont)
    }
    // The note follows the same null-or-blank rule. The explicit fontSize overrides the size from
    // bodySmall, so only its other style attributes apply.
    status.note?.takeIf { it.isNotBlank() }?.let { note ->
        Text(
            text = note, color = loungeTextMuted,
            fontSize = profile.labelFont, style = MaterialTheme.typography.bodySmall,
        )
    }
}
