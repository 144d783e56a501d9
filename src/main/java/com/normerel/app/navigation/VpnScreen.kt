package com.normerel.app.navigation

import android.app.Activity
import android.net.VpnService
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.normerel.app.R
import com.normerel.app.ui.components.LoungeCompactHeader
import com.normerel.app.ui.components.PremiumBackdrop
import com.normerel.app.ui.components.SettingsGroup
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.dpadBackHandler
import com.normerel.app.ui.responsive.tvFocusRingOnly
import com.normerel.app.ui.responsive.tvFocusable
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.vm.VpnViewModel
import com.normerel.vpn.TunnelPhase

/**
 * The tunnel's state, the panel's VPN profile (fetched once, refreshed on demand), connect and
 * disconnect.
 */
@Composable
fun VpnScreen(onBack: () -> Unit) {
    val vm: VpnViewModel = hiltViewModel()
    val profile = LocalWindowProfile.current
    val context = LocalContext.current
    val state by vm.state.collectAsState()
    val ovpn by vm.ovpn.collectAsState()
    val message by vm.message.collectAsState()
    // The system asks the user once to let the app run a VPN; the tunnel starts once allowed.
    val consent = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) vm.connect()
    }

    LaunchedEffect(Unit) { vm.ensureProfileLoaded() }

    Box(Modifier.fillMaxSize().dpadBackHandler(onBack)) {
        PremiumBackdrop()
        Column(Modifier.fillMaxSize()) {
            LoungeCompactHeader(stringResource(R.string.vpn), profile, onBack)
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = profile.screenPadding, vertical = profile.verticalPadding),
                verticalArrangement = Arrangement.spacedBy(profile.groupSpacing),
            ) {
                SettingsGroup(stringResource(R.string.vpn_status_title), profile) {
                    Text(
                        stringResource(
                            when (state.phase) {
                                TunnelPhase.CONNECTED -> R.string.vpn_state_connected
                                TunnelPhase.CONNECTING -> R.string.vpn_state_connecting
                                TunnelPhase.RECONNECTING -> R.string.vpn_state_busy
                                TunnelPhase.DISCONNECTED -> R.string.vpn_state_not_connected
                                TunnelPhase.AUTH_FAILED, TunnelPhase.ERROR -> R.string.vpn_state_error
                                TunnelPhase.PAUSED, TunnelPhase.UNKNOWN -> R.string.vpn_state_unknown
                            },
                        ),
                        color = if (state.isConnected) focusGold else Color.White,
                        fontSize = profile.bodyFont,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(state.message, color = loungeTextMuted, fontSize = profile.labelFont)
                    Text(
                        stringResource(if (ovpn.isBlank()) R.string.vpn_profile_missing else R.string.vpn_profile_ready),
                        color = loungeTextMuted,
                        fontSize = profile.labelFont,
                        modifier = Modifier.padding(top = 6.dp),
                    )
                }
                Button(
                    onClick = {
                        if (state.isConnected) {
                            vm.disconnect()
                        } else {
                            val ask = VpnService.prepare(context)
                            if (ask != null) consent.launch(ask) else vm.connect()
                        }
                    },
                    enabled = !state.isBusy,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(profile.ctaHeight)
                        .tvFocusable(shape = RoundedCornerShape(20.dp)),
                ) { Text(stringResource(if (state.isConnected) R.string.vpn_disconnect else R.string.vpn_connect)) }
                OutlinedButton(
                    onClick = vm::fetchOvpnFromPanel,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(profile.ctaHeight)
                        .tvFocusRingOnly(shape = RoundedCornerShape(20.dp)),
                ) { Text(stringResource(R.string.vpn_update_profile)) }
                message?.let { Text(it, color = focusGold, fontSize = profile.labelFont) }
            }
        }
    }
}
