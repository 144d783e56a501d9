/*
 * Builds two Compose screens: a device screen that shows the MAC identity and activation status,
 * and an account screen that lists remote playlists and opens the one the user picks. Each screen
 * gets a Hilt view model, collects its flows as state and redraws when they emit, sizing text and
 * padding from the shared LocalWindowProfile. On the device screen, a `when` over the view model's
 * UiState picks a loading, ready or error block, and Continue is handed back to the caller. On the
 * account screen, a tap either opens the playlist at once or goes through a PIN dialog first. The
 * screen leaves only after the view model reports an opened playlist and that event has been
 * consumed.
 */
package com.normerel.app.navigation

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.normerel.app.R
import com.normerel.app.ui.components.IdentityPanel
import com.normerel.app.ui.components.PremiumBackdrop
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.WindowWidth
import com.normerel.app.ui.responsive.dpadBackHandler
import com.normerel.app.ui.responsive.dpadEscapeTextField
import com.normerel.app.ui.responsive.rememberInitialFocusRequester
import com.normerel.app.ui.responsive.tvClickable
import com.normerel.app.ui.responsive.tvFocusRingOnly
import com.normerel.app.ui.theme.FocusGold
import com.normerel.app.ui.theme.LoungeStroke
import com.normerel.app.ui.theme.LoungeSurface
import com.normerel.app.ui.theme.LoungeTeal
import com.normerel.app.ui.theme.LoungeTextDim
import com.normerel.app.ui.theme.LoungeTextMuted
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.loungeOutline
import com.normerel.app.ui.theme.loungeSurface
import com.normerel.app.ui.theme.loungeTeal
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.vm.AccountListViewModel
import com.normerel.app.vm.DeviceInfoViewModel
import com.normerel.domain.model.DevicePlan
import com.normerel.domain.model.DeviceStatus
import com.normerel.domain.model.MacIdentity
import com.normerel.domain.model.RemotePlaylist
import com.normerel.domain.model.RemotePlaylistKind
import java.text.DateFormat
import java.util.Date

/**
 * Entry screen for the device identity. onContinue always comes from the caller, while onBack is
 * optional and only wires the D-pad back handler when given.
 */
@Composable
fun DeviceInfoScreen(
    onContinue: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    val vm: DeviceInfoViewModel = hiltViewModel()
    // Each emission of the view model's state recomposes the screen, and the `when` further down
    // switches between the Loading, Ready and Error blocks.
    val state by vm.state.collectAsState()
    val profile = LocalWindowProfile.current
    val context = LocalContext.current
    val compact = profile.isCompact

    // Short height matters more than width in the layout choices below. When it is set, it
    // compacts the title, drops the subtitle and lets the card stretch to fill the remaining
    // height.
    val shortH = profile.isShortHeight

    // Branch order matters: a short-height window gets titleMedium whatever its width, so an
    // Expanded but short window still uses titleMedium, not headlineMedium. Any width other than
    // the three named values falls through to headlineLarge.
    val titleStyle = when {
        shortH -> MaterialTheme.typography.titleMedium
        profile.width == WindowWidth.Compact -> MaterialTheme.typography.titleLarge
        profile.width == WindowWidth.Medium -> MaterialTheme.typography.headlineSmall
        profile.width == WindowWidth.Expanded -> MaterialTheme.typography.headlineMedium
        else -> MaterialTheme.typography.headlineLarge
    }
    // For example, a compact window gets 12dp, a medium one 24dp and anything else 32dp; short
    // height alone is enough to force 12dp.
    val outerPad = when {
        compact || shortH -> 12.dp
        profile.isMedium -> 24.dp
        else -> 32.dp
    }

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        PremiumBackdrop()
        // In short height the column is top-aligned, so the weighted card below can take all the
        // height left under the title instead of being centred.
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
            // The subtitle and its larger spacing are shown only when there is vertical room; a
            // short-height window gets a single 8dp gap instead.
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
            // Width is a fraction of the window, taken from the profile with 0.70 as the argument,
            // and capped by maxFormWidth. In short height, weight(1f) makes the card fill the rest
            // of the column, which bounds the scroll area inside it.
            Card(
                modifier = Modifier
                    .fillMaxWidth(profile.centeredContentFraction(0.70f))
                    .widthIn(max = profile.maxFormWidth)
                    .then(if (shortH) Modifier.weight(1f) else Modifier),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = loungeSurface.copy(alpha = 0.92f)),
            ) {
                // fillMaxHeight in short height gives the weighted scroll column below a bounded
                // height to share. This keeps the button row pinned at the card's bottom while the
                // content scrolls.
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
                    // Only this inner column scrolls, so Refresh and Continue stay visible. With
                    // weight(1f) in short height it shrinks to the space left, and otherwise it
                    // wraps its content.
                    Column(
                        Modifier
                            .then(if (shortH) Modifier.weight(1f) else Modifier)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(
                            if (compact || shortH) 8.dp else 16.dp,
                        ),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Binding state to `current` lets the Ready and Error branches smart-cast
                        // and read their fields.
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
                        // The divider and help text are drawn under every state, including
                        // Loading.
                        HorizontalDivider(color = loungeOutline.copy(alpha = 0.35f))
                        Text(
                            stringResource(R.string.device_info_help),
                            color = loungeTextMuted,
                            fontSize = profile.labelFont,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Spacer(Modifier.height(if (shortH) 8.dp else 16.dp))
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Refresh only asks the view model to reload. The new result arrives
                        // through state and swaps the block above.
                        TextButton(
                            onClick = { vm.refresh() },
                            modifier = Modifier
                                .weight(1f)
                                .height(profile.ctaHeight)
                                .background(loungeSurface, RoundedCornerShape(14.dp))
                                .tvFocusRingOnly(shape = RoundedCornerShape(14.dp)),
                            shape = RoundedCornerShape(14.dp),
                        ) { Text(stringResource(R.string.device_info_refresh)) }
                        // Made with preferTvRemote and attached to Continue, so a remote user
                        // starts on the primary action rather than Refresh.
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
                        ) { Text(stringResource(R.string.device_info_continue), color = MaterialTheme.colorScheme.onPrimary) }
                    }
                }
            }
        }
    }
}

/**
 * Spinner and loading text shown in a single centred row while the device state is still Loading.
 */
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
 * Shows the identity panel with a status line, then the optional server title and note. The copy
 * callbacks pass the fixed clip labels "MAC" and "Device key" together with the raw values.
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
        macLabel = stringResource(R.string.device_info_mac),
        mac = identity.mac,
        keyLabel = stringResource(R.string.device_info_key),
        deviceKey = identity.deviceKey,
        statusLabel = formatStatus(status),
        isExpired = !status.isActivated,
        profile = profile,
        onCopyMac = { onCopy("MAC", identity.mac) },
        onCopyKey = { onCopy("Device key", identity.deviceKey) },
    )

    // A null or blank title is skipped entirely rather than leaving an empty Text; the note below
    // follows the same rule.
    status.title?.takeIf { it.isNotBlank() }?.let { title ->
        Text(text = title, color = Color.White, fontSize = profile.labelFont)
    }
    status.note?.takeIf { it.isNotBlank() }?.let { note ->
        Text(
            text = note, color = loungeTextMuted,
            fontSize = profile.labelFont, style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * The identity may be unknown here, so the panel is drawn only when one was loaded. Its status
 * reads as unknown and is never flagged as expired, because no status was fetched. The connection
 * error text is shown in every case.
 */
@Composable
private fun ErrorBlock(identity: MacIdentity?, profile: WindowProfile, onCopy: (String, String) -> Unit) {
    if (identity != null) {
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

/**
 * Branch order decides the label: an inactive device reads as expired even if its plan is FOREVER
 * or YEAR_1. TRIAL shows trialEndsAtMs and YEAR_1 shows expiresAtMs. Either date becomes "?" when
 * null, and any other plan reads as unknown.
 */
@Composable
private fun formatStatus(status: DeviceStatus): String {
    // remember keeps one medium-style formatter, in the default locale, across recompositions
    // instead of building one on every call.
    val fmt = remember { DateFormat.getDateInstance(DateFormat.MEDIUM) }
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
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    cm?.setPrimaryClip(ClipData.newPlainText(label, value))
    Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
}

/**
 * Lists the playlists saved for this device and opens one on tap. It collects five view-model
 * flows: list state, the opening flag, the opened event, the PIN error and the last opened id.
 */
@Composable
fun AccountListScreen(
    onPlaylistOpened: () -> Unit,
    onBack: () -> Unit
) {
    val vm: AccountListViewModel = hiltViewModel()
    val state by vm.state.collectAsState()
    val opening by vm.opening.collectAsState()
    val opened by vm.opened.collectAsState()
    val pinError by vm.pinError.collectAsState()
    // Compared with each item's id to mark the current playlist on its card.
    val currentId by vm.lastPlaylistId.collectAsState()
    val profile = LocalWindowProfile.current

    // Attached only to the first card, and only when the profile prefers a TV remote, so D-pad
    // users land on the top of the list.
    val listFocus = rememberInitialFocusRequester(active = profile.preferTvRemote)

    // Holds the playlist waiting for a PIN; while it is non-null, the PIN dialog is shown for it.
    var pinTarget by remember { mutableStateOf<RemotePlaylist?>(null) }

    // Once a playlist has been opened, close the PIN dialog and leave the screen.
    LaunchedEffect(opened) {
        // The effect runs on every change of opened, and only a non-null value acts on it. The
        // dialog is closed and the event consumed before navigating away.
        if (opened != null) {
            pinTarget = null
            vm.consumeOpened()
            onPlaylistOpened()
        }
    }

    // The loading overlay and the PIN dialog are drawn after the column, so they sit on top of the
    // list.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        PremiumBackdrop()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .dpadBackHandler(onBack)
                .padding(
                    horizontal = if (profile.isCompact) 12.dp else 24.dp,
                    vertical = if (profile.isCompact) 12.dp else 18.dp
                )
        ) {
            // Top bar: back, title and a refresh button that reloads the list.
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconButton(
                    onClick = onBack,
                    modifier = Modifier.size(40.dp)
                        .tvFocusRingOnly(shape = RoundedCornerShape(20.dp))
                ) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }

                Text(
                    stringResource(R.string.account_list_title),
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    style = if (profile.isCompact)
                        MaterialTheme.typography.titleMedium
                    else MaterialTheme.typography.titleLarge
                )
                IconButton(
                    onClick = { vm.load() },
                    modifier = Modifier.size(40.dp)
                        .tvFocusRingOnly(shape = RoundedCornerShape(20.dp))
                ) { Icon(Icons.Default.Refresh, null) }
            }

            Spacer(Modifier.height(8.dp))

            // Binding state to `s` lets the Ready branch read its items after a smart cast.
            when (val s = state) {
                AccountListViewModel.UiState.Loading -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = LoungeTeal)
                    }
                }
                is AccountListViewModel.UiState.Error -> {
                    Column(
                        Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(
                            stringResource(R.string.account_list_error),
                            color = MaterialTheme.colorScheme.error
                        )
                        Spacer(Modifier.height(16.dp))
                        // Retry calls the same load as the refresh icon in the top bar.
                        TextButton(onClick = { vm.load() }) { Text("Retry") }
                    }
                }
                is AccountListViewModel.UiState.Ready -> {
                    // An empty Ready list shows a centred message instead of an empty LazyColumn.
                    if (s.items.isEmpty()) {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Text(stringResource(R.string.account_list_empty),
                                color = LoungeTextMuted, textAlign = TextAlign.Center)
                        }
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(vertical = 4.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Keying by id keeps each card's state attached to its playlist when
                            // the list reloads or reorders.
                            items(s.items.size, key = { s.items[it].id }) { idx ->
                                val item = s.items[idx]
                                // Only index 0 counts as first, so only one card ever takes the
                                // initial focus requester.
                                val isFirst = idx == 0

                                // Keyed on isFirst, so the effect runs when the first card enters
                                // composition. It asks for focus only on TV and only when nothing
                                // is opening. runCatching keeps a failed focus request from
                                // throwing out of the effect.
                                LaunchedEffect(isFirst) {
                                    if (isFirst && profile.preferTvRemote && !opening) {
                                        runCatching { listFocus.requestFocus() }
                                    }
                                }

                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    // Clicks are ignored while opening. A playlist with a PIN only
                                    // sets pinTarget to show the dialog, and one without a PIN is
                                    // opened at once with no PIN.
                                    MacPlaylistCard(
                                        playlist = item,
                                        isLoading = opening,
                                        isCurrent = item.id == currentId,
                                        onClick = {
                                            if (!opening) {
                                                if (item.hasPin) {
                                                    pinTarget = item
                                                } else {
                                                    vm.open(item)
                                                }
                                            }
                                        },
                                        modifier = Modifier
                                            .weight(1f)
                                            .let { m ->
                                                if (isFirst && profile.preferTvRemote) {
                                                    // Same condition as the focus effect above, so the
                                                    // requester that the effect targets is attached to
                                                    // the same card.
                                                    m.focusRequester(listFocus)
                                                } else m
                                            }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // While opening is true, a dimmed full-screen layer with a spinner covers the list. The
        // cards are disabled through isLoading as well.
        if (opening) {
            Box(
                Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)),
                contentAlignment = Alignment.Center
            ) { CircularProgressIndicator(color = LoungeTeal) }
        }

        // The dialog stays up across wrong PINs. It closes when the user dismisses it, which
        // clears the target and the PIN error, or when the opened effect clears pinTarget.
        pinTarget?.let { t ->
            PinDialog(
                error = pinError,
                opening = opening,
                onDismiss = { pinTarget = null; vm.clearPinError() },
                onSubmit = { pin -> vm.open(t, pin) }
            )
        }
    }
}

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
    // The PIN lives only while the dialog is composed. Since it leaves composition when pinTarget
    // goes null, reopening starts with an empty field.
    var pin by remember { mutableStateOf("") }
    val windowProfile = LocalWindowProfile.current
    val pinFocusManager = LocalFocusManager.current
    val pinSoftwareKeyboard = LocalSoftwareKeyboardController.current
    // Passed true rather than preferTvRemote, so the PIN field asks for initial focus on every
    // device.
    val pinFieldFocusRequester = rememberInitialFocusRequester(true)
    // Keyed on error, so it fires when error changes. When error becomes true, the typed PIN is
    // wiped so the next attempt starts fresh.
    LaunchedEffect(error) { if (error) pin = "" }

    // Outside taps and back are ignored while an open request is running, so the dialog cannot
    // vanish mid-request. The confirm button is enabled only for exactly six characters while not
    // opening.
    AlertDialog(
        onDismissRequest = { if (!opening) onDismiss() },
        title = { Text(stringResource(R.string.account_list_pin_dialog_title)) },
        text = {
            Column {
                // Typing the sixth character submits at once; for example, entering 123456 calls
                // onSubmit without pressing confirm. A seventh character does not submit again,
                // because the length is then 7. The keyboard Done action submits whatever length
                // was typed.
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
                // The invalid-PIN hint appears only while error is true, under the field that is
                // also marked as an error.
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
                // The dismiss button is disabled while opening, matching the guard on
                // onDismissRequest.
                Text(stringResource(R.string.account_list_pin_dialog_cancel))
            }
        }
    )
}

/**
 * A clickable card for one playlist, whose icon accent is chosen by brandColorFor. Its semantics
 * merge the children into one spoken description, and clicks are disabled while isLoading.
 */
@Composable
internal fun MacPlaylistCard(
    playlist: RemotePlaylist,
    isLoading: Boolean,
    isCurrent: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val accent = brandColorFor(playlist)
    val shape = RoundedCornerShape(14.dp)
    Surface(
        onClick = onClick,
        enabled = !isLoading,
        modifier = modifier
            .fillMaxWidth()
            .tvFocusRingOnly(shape = shape)
            .border(BorderStroke(1.dp, LoungeStroke), shape)
            .semantics(mergeDescendants = true) {
                // Built from the same fields as the visible subtitle, plus the current marker. For
                // example, name Home with 3 connections that is current reads "Home, 3
                // connections, current"; the expiry part is added only when expDateMs is set.
                contentDescription = buildString {
                    append(playlist.name)
                    // Formats the epoch milliseconds with the "MMM d, yyyy" pattern through
                    // android.text.format.DateFormat.
                    playlist.expDateMs?.let { ms ->
                        append(", expires " + android.text.format.DateFormat.format("MMM d, yyyy", ms))
                    }
                    if (playlist.maxConnections != null) append(", ${playlist.maxConnections} connections")
                    if (isCurrent) append(", current")
                }
            },
        shape = shape,
        color = LoungeSurface,
        tonalElevation = 0.dp
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier.size(44.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(accent.copy(alpha = 0.18f))
                    .border(BorderStroke(1.dp, accent.copy(alpha = 0.5f)), RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center
            ) { Icon(Icons.Default.Language, null, tint = accent) }

            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(playlist.name,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    color = Color.White, maxLines = 1)
                // Only the fields that are present are added, so a playlist with neither shows no
                // subtitle line. For example, maxConnections 1 gives "1 connection" and 2 gives "2
                // connections"; both parts are joined with " • ".
                val subtitleParts = buildList {
                    playlist.expDateMs?.let { ms ->
                        add("Expires " + android.text.format.DateFormat.format("MMM d, yyyy", ms))
                    }
                    playlist.maxConnections?.let { max ->
                        add("$max connection${if (max == 1) "" else "s"}")
                    }
                }
                if (subtitleParts.isNotEmpty()) {
                    Text(
                        subtitleParts.joinToString(" • "),
                        style = MaterialTheme.typography.bodySmall,
                        color = LoungeTextDim, maxLines = 1
                    )
                }
            }
            // Only the current playlist gets the pill label and the teal check icon, placed before
            // the trailing arrow.
            if (isCurrent) {
                Semantic(text = stringResource(R.string.chip_current))
                Spacer(Modifier.width(8.dp))
                Icon(Icons.Default.CheckCircle, null, tint = LoungeTeal,
                    modifier = Modifier.size(20.dp).padding(end = 4.dp))
            }
            // The trailing arrow is drawn on every card, current or not.
            Icon(Icons.AutoMirrored.Filled.ArrowForward, null,
                tint = LoungeTextDim, modifier = Modifier.size(18.dp))
        }
    }
}

/** Accent of a playlist card's icon, by playlist kind. */
private fun brandColorFor(playlist: RemotePlaylist): Color = when (playlist.kind) {
    // The when has no else branch, so the compiler requires these two branches to cover every
    // kind. A new kind would have to be given a colour here.
    RemotePlaylistKind.XTREAM -> LoungeTeal
    RemotePlaylistKind.M3U -> FocusGold
}

/** A small pill label beside a card's name. */
@Composable
private fun Semantic(text: String) {
    // Order of modifiers matters: clip and background come before padding, so the tinted
    // background is rounded and the padding falls inside it.
    Text(
        text,
        color = LoungeTeal,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(LoungeTeal.copy(alpha = 0.15f))
            .padding(horizontal = 8.dp, vertical = 2.dp),
    )
}

/**
 * One saved playlist in the account list: kind icon, name, an "active" label when
 * [selected], and a lock icon when the playlist is PIN-protected.
 */
@Composable
private fun PlaylistRow(
    playlist: RemotePlaylist,
    profile: WindowProfile,
    enabled: Boolean,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Card(
        modifier = modifier
            .fillMaxWidth()
            .height(if (profile.isCompact) 72.dp else 84.dp)
            .tvClickable(enabled, RoundedCornerShape(12.dp), onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = LoungeSurface),
        border = if (selected) BorderStroke(1.dp, FocusGold) else null,
    ) {
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Icon(
                imageVector = if (playlist.kind == RemotePlaylistKind.M3U) Icons.Default.Movie else Icons.Default.LiveTv,
                contentDescription = null,
                modifier = Modifier.size(if (profile.isCompact) 20.dp else 24.dp),
                tint = FocusGold,
            )
            Text(
                text = playlist.name,
                modifier = Modifier.weight(1f),
                color = Color.White,
                fontSize = profile.bodyFont,
                fontWeight = FontWeight.SemiBold,
            )
            if (selected) {
                Text(
                    text = stringResource(R.string.active_account),
                    color = FocusGold,
                    fontSize = profile.labelFont,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            if (playlist.hasPin) {
                Icon(
                    imageVector = Icons.Default.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = LoungeTextMuted,
                )
            }
        }
    }
}
