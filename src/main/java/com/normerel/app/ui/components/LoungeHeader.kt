/*
 * Builds the lounge screen's top bar and the text for its expiry chip. Two pure helpers turn
 * either the device status or a playlist provider's expiry field into a label paired with a
 * validity flag, or null when no chip should show. LoungeHeader receives that label and flag as
 * plain parameters, so the caller picks a helper and passes its two halves in; the flag only picks
 * the chip colour. The header lays out a single row with the title, an optional playlist name, the
 * chip and four icon buttons, all sized from the given WindowProfile.
 */
package com.normerel.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.normerel.app.R
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.tvClickable
import com.normerel.app.ui.responsive.tvFocusRingOnly
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.loungeTeal
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.ui.theme.navySurface
import com.normerel.domain.model.DevicePlan
import com.normerel.domain.model.DeviceStatus

import kotlin.Pair

/**
 * The checks run in order. A null status gives no chip. A non-activated device is reported as
 * expired whatever its plan. After that, FOREVER, TRIAL and YEAR_1 each map to a valid label, and
 * any other plan returns null. This helper never compares a date with the clock, so validity comes
 * only from isActivated.
 */
fun expiryChipLabel(
    status: DeviceStatus?,
    forever: String,
    expired: String,
    formatDate: (Long) -> String,
): Pair<String, Boolean>? {
    if (status == null) return null
    if (!status.isActivated) return expired to false
    if (status.plan == DevicePlan.FOREVER) return forever to true
    return when (status.plan) {
        // A missing timestamp shows "?" instead of failing. For example, a TRIAL with no
        // trialEndsAtMs gives ("Trial · ?", true).
        DevicePlan.TRIAL -> "Trial · ${status.trialEndsAtMs?.let { formatDate(it) } ?: "?"}" to true
        DevicePlan.YEAR_1 -> (status.expiresAtMs?.let { formatDate(it) } ?: "?") to true
        else -> null
    }
}

/**
 * Chip d'abonnement du fournisseur de playlist : expDate en secondes Unix, 0 ou moins = illimité.
 */
fun expiryChipFromXtream(
    expDate: String?,
    forever: String,
    expired: String,
    formatDate: (Long) -> String,
): Pair<String, Boolean>? {
    // A null or blank field means the provider gave no expiry, so no chip is shown.
    if (expDate.isNullOrBlank()) return null
    // toLongOrNull rejects non-integer text such as "12.5" or "abc", which also hides the chip.
    val sec = expDate.toLongOrNull() ?: return null
    // Zero or a negative value means unlimited. For example, "0" gives (forever, true).
    if (sec <= 0L) return forever to true
    // The field is in seconds, so it is scaled to milliseconds before comparing with
    // currentTimeMillis. For example, "90" becomes 90000 ms, which is in the past, so the result
    // is (expired, false).
    val ms = sec * 1000L
    // The result depends on the clock at the moment of the call, so the caller must call again for
    // the chip to switch to expired.
    return if (ms < System.currentTimeMillis()) expired to false else formatDate(ms) to true
}

@Composable
fun LoungeHeader(
    profile: WindowProfile,
    playlistName: String?,
    expiryLabel: String?,
    expiryOk: Boolean,
    onSearch: () -> Unit,
    onVpn: () -> Unit,
    onSettings: () -> Unit,
    onExit: () -> Unit,
    onSwitchPlaylist: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // Compact profiles shrink both the button boxes and the glyphs inside them.
    val iconBox = if (profile.isCompact) 32.dp else 38.dp
    val iconSize = if (profile.isCompact) 16.dp else 20.dp
    // background comes before statusBarsPadding, so the tint fills the area behind the status bar
    // while the row is pushed below it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(navySurface.copy(alpha = 0.96f))
            .statusBarsPadding(),
    ) {
        // Titre + playlist + expiration + actions sur une seule ligne
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(profile.headerHeight)
                .padding(horizontal = profile.screenPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no contentDescription because it is decorative, so accessibility
            // services skip it.
            Icon(
                Icons.Default.PlayArrow,
                contentDescription = null,
                modifier = Modifier.size(if (profile.isCompact) 18.dp else 22.dp),
                tint = focusGold,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                stringResource(R.string.app_name),
                color = Color.White,
                fontSize = profile.bodyFont,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The name uses weight with fill = false, so a long name shrinks and ellipsizes
            // instead of pushing the buttons off screen. Because it shares weight with the spacer
            // before the buttons, it can take at most half the leftover width.
            if (!playlistName.isNullOrBlank()) {
                Spacer(Modifier.width(10.dp))
                Text(
                    playlistName,
                    color = loungeTextMuted,
                    fontSize = profile.labelFont,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .then(
                            if (onSwitchPlaylist != null) {
                                // The name becomes a clickable target only when onSwitchPlaylist
                                // is given. scaleOnFocus = 1f is passed so the text keeps its
                                // size.
                                Modifier.tvClickable(
                                    onClick = onSwitchPlaylist,
                                    shape = RoundedCornerShape(8.dp),
                                    focusedWidth = 2.dp,
                                    scaleOnFocus = 1f,
                                )
                            } else {
                                // The empty Modifier leaves the chain unchanged for a name that is
                                // not clickable.
                                Modifier
                            },
                        )
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                )
            } else {
                // With no name, this spacer and the one before the buttons split the free width
                // equally, which places the chip about midway.
                Spacer(Modifier.weight(1f))
            }
            // The outer padding acts as a margin, and clip and background then shape the pill, and
            // the inner padding spaces the text inside it. expiryOk picks gold or light red.
            if (!expiryLabel.isNullOrBlank()) {
                Text(
                    expiryLabel,
                    color = if (expiryOk) focusGold else Color(0xFFFF8A80),
                    fontSize = profile.labelFont,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.White.copy(alpha = 0.06f))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                )
            }
            // This spacer pushes the four buttons against the right edge.
            Spacer(Modifier.weight(1f))
            // The four buttons share iconBox and a 19.dp corner radius, which is half the regular
            // 38.dp box.
            IconButton(
                onClick = onSearch,
                modifier = Modifier.size(iconBox).tvFocusRingOnly(shape = RoundedCornerShape(19.dp)),
            ) {
                Icon(Icons.Default.Search, stringResource(R.string.search), modifier = Modifier.size(iconSize), tint = Color.White)
            }
            IconButton(
                onClick = onVpn,
                modifier = Modifier.size(iconBox).tvFocusRingOnly(shape = RoundedCornerShape(19.dp)),
            ) {
                Icon(Icons.Default.VpnKey, stringResource(R.string.vpn), modifier = Modifier.size(iconSize), tint = loungeTeal)
            }
            IconButton(
                onClick = onSettings,
                modifier = Modifier.size(iconBox).tvFocusRingOnly(shape = RoundedCornerShape(19.dp)),
            ) {
                Icon(Icons.Default.Settings, stringResource(R.string.settings), modifier = Modifier.size(iconSize), tint = Color.White)
            }
            IconButton(
                onClick = onExit,
                modifier = Modifier.size(iconBox).tvFocusRingOnly(shape = RoundedCornerShape(19.dp)),
            ) {
                // The exit icon reuses the light red of an expired chip.
                Icon(Icons.AutoMirrored.Filled.ExitToApp, stringResource(R.string.exit_app), modifier = Modifier.size(iconSize), tint = Color(0xFFFF8A80))
            }
        }
    }
}
