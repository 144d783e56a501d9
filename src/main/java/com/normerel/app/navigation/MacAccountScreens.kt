package com.normerel.app.navigation

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.normerel.app.R
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.WindowWidth
import com.normerel.app.ui.responsive.dpadBackHandler
import com.normerel.app.ui.responsive.rememberInitialFocusRequester
import com.normerel.app.ui.responsive.tvFocusRingOnly
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.loungeOutline
import com.normerel.app.ui.theme.loungeSurface
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.vm.DeviceInfoViewModel

@Composable
fun DeviceInfoScreen(
    onContinue: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    val vm: DeviceInfoViewModel = hiltViewModel()
    // Each new state value recomposes the screen and switches the block shown in the card.
    val state by vm.state.collectAsState()
    val profile = LocalWindowProfile.current
    val context = LocalContext.current
    val compact = profile.isCompact

    val shortH = profile.isShortHeight

    // Order matters: short height wins over every width class and picks the smallest title. The
    // else branch covers any width beyond the three named classes.
    val titleStyle = when {
        shortH -> MaterialTheme.typography.titleMedium
        profile.width == WindowWidth.Compact -> MaterialTheme.typography.titleLarge
        profile.width == WindowWidth.Medium -> MaterialTheme.typography.headlineSmall
        profile.width == WindowWidth.Expanded -> MaterialTheme.typography.headlineMedium
        else -> MaterialTheme.typography.headlineLarge
    }
    // A compact or short screen takes the tightest padding even when the width is medium.
    val outerPad = when {
        compact || shortH -> 12.dp
        profile.isMedium -> 24.dp
        else -> 32.dp
    }

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        LoungeBackdrop()
        // The back handler is added only when onBack is given. Otherwise this column does not
        // intercept D-pad back at all.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .then(
                    if (onBack != null) Modifier.dpadBackHandler(onBack = onBack) else Modifier
                )
                .padding(outerPad),
            verticalArrangement = if (shortH) Arrangement.Top else Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                stringResource(R.string.app_name),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = titleStyle,
            )
            // Short screens drop the subtitle and use a smaller gap, keeping vertical space for
            // the card.
            if (!shortH) {
                Spacer(Modifier.height(if (compact) 4.dp else 8.dp))
                Text(
                    stringResource(R.string.device_info_title),
                    color = loungeTextMuted,
                    textAlign = TextAlign.Center,
                    style = if (compact) {
                        MaterialTheme.typography.bodyMedium
                    } else {
                        MaterialTheme.typography.bodyLarge
                    },
                )
                Spacer(Modifier.height(if (compact) 16.dp else 24.dp))
            } else {
                Spacer(Modifier.height(8.dp))
            }
            // The card takes the remaining height only on short screens, so the title plus the
            // card fit the window. Otherwise it sizes to its content and is centred vertically.
            Card(
                modifier = Modifier
                    .fillMaxWidth(profile.centeredContentFraction(0.70f))
                    .widthIn(max = profile.maxFormWidth)
                    .then(if (shortH) Modifier.weight(1f) else Modifier),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = loungeSurface.copy(alpha = 0.92f)),
            ) {
                Column(
                    Modifier
                        .then(if (shortH) Modifier.fillMaxHeight() else Modifier)
                        .padding(
                            horizontal = if (compact || shortH) 14.dp else 24.dp,
                            vertical = if (compact || shortH) 12.dp else 22.dp,
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // In short-height mode this weight, with fillMaxHeight on the parent and the
                    // card's own weight, gives the scroll area only the height left over. Long
                    // content then scrolls inside the card while the button row below always stays
                    // on screen. Without it the buttons could be pushed off the bottom.
                    Column(
                        Modifier
                            .then(if (shortH) Modifier.weight(1f) else Modifier)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(
                            if (compact || shortH) 8.dp else 16.dp,
                        ),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Loading shows no copy action. Error still receives the identity and a
                        // copy callback, so the values can be copied even when the status is
                        // unavailable.
                        when (val current = state) {
                            DeviceInfoViewModel.UiState.Loading -> LoadingBlock(profile)
                            is DeviceInfoViewModel.UiState.Ready -> ReadyBlock(
                                identity = current.identity,
                                status = current.status,
                                profile = profile,
                                onCopy = { label, value ->
                                    // Copies the selected identity value to the system clipboard
                                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                    clipboard.setPrimaryClip(ClipData.newPlainText(label, value))
                                },
                            )
                            is DeviceInfoViewModel.UiState.Error -> ErrorBlock(
                                identity = current.identity,
                                profile = profile,
                                onCopy = { label, value ->
                                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                    clipboard.setPrimaryClip(ClipData.newPlainText(label, value))
                                },
                            )
                        }
                        // The divider and help text sit inside the scroll area and appear in every
                        // state, including Loading and Error.
                        HorizontalDivider(color = loungeOutline.copy(alpha = 0.35f))
                        Text(
                            stringResource(R.string.device_info_help),
                            color = loungeTextMuted,
                            fontSize = profile.labelFont,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // Sits outside the scroll area, so the button row never scrolls away with the
                    // content.
                    Spacer(Modifier.height(if (shortH) 8.dp else 16.dp))
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Refresh only asks the view model to reload. The screen updates when the
                        // collected state changes.
                        TextButton(
                            onClick = { vm.refresh() },
                            modifier = Modifier
                                .weight(1f)
                                .height(profile.ctaHeight)
                                .background(loungeSurface, RoundedCornerShape(14.dp))
                                .tvFocusRingOnly(shape = RoundedCornerShape(14.dp)),
                            shape = RoundedCornerShape(14.dp),
                        ) { Text(stringResource(R.string.device_info_refresh)) }
                        // Attached to Continue, so that button gets initial focus when a TV remote
                        // is preferred. Refresh is still reachable with the D-pad.
                        val prim = rememberInitialFocusRequester(profile.preferTvRemote)
                        TextButton(
                            onClick = onContinue,
                            modifier = Modifier
                                .weight(1f)
                                .height(profile.ctaHeight)
                                .background(focusGold, RoundedCornerShape(14.dp))
                                .focusRequester(prim)
                                .tvFocusRingOnly(
                                    shape = RoundedCornerShape(14.dp),
                                    focusedColor = Color.White,
                                ),
                            shape = RoundedCornerShape(14.dp),
                        ) { Text(stringResource(R.string.device_info_continue)) }
                    }
                }
            }
        }
    }
}
