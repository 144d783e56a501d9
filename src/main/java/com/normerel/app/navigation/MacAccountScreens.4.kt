package com.normerel.app.navigation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.normerel.app.R
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.dpadBackHandler
import com.normerel.app.ui.responsive.rememberInitialFocusRequester
import com.normerel.app.ui.responsive.tvFocusRingOnly
import com.normerel.app.ui.theme.LoungeStroke
import com.normerel.app.ui.theme.LoungeSurface
import com.normerel.app.ui.theme.LoungeTeal
import com.normerel.app.ui.theme.LoungeTextDim
import com.normerel.app.ui.theme.LoungeTextMuted
import com.normerel.app.vm.AccountListViewModel
import com.normerel.domain.model.RemotePlaylist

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
    // The current playlist is found by matching item.id against this value. A null value marks no
    // card as current.
    val currentId by vm.lastPlaylistId.collectAsState()
    val profile = LocalWindowProfile.current

    // The initial focus requester only matters on TV-remote profiles. On touch profiles it is
    // never attached.
    val listFocus = rememberInitialFocusRequester(preferTvRemote = profile.preferTvRemote)

    var pinTarget by remember { mutableStateOf<RemotePlaylist?>(null) }

    // Once a playlist has been opened, close the PIN dialog and leave the screen.
    LaunchedEffect(opened) {
        // The null check means nothing happens when opened goes back to null after consumeOpened.
        // Navigation fires once per opened value.
        if (opened != null) {
            // Clear the dialog target first, so the PIN dialog is gone before the screen is left.
            pinTarget = null
            vm.consumeOpened()
            onPlaylistOpened()
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        LoungeBackdrop()
        // Back from the d-pad is handled for the whole content column, matching the back icon's
        // action.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .dpadBackHandler(onBack)
                .padding(
                    horizontal = if (profile.isCompact) 12.dp else 24.dp,
                    vertical = if (profile.isCompact) 12.dp else 18.dp
                )
        ) {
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
                        TextButton(onClick = { vm.load() }) { Text("Retry") }
                    }
                }
                is AccountListViewModel.UiState.Ready -> {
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
                            // Keys must be unique, so two playlists with the same url would make
                            // LazyColumn throw. Keying by url keeps each card's state attached to
                            // its playlist when the list reloads or reorders.
                            items(s.items.size, key = { s.items[it].url }) { idx ->
                                val item = s.items[idx]
                                val isFirst = idx == 0

                                // Runs when a row enters composition, so only the first row asks
                                // for focus. This only happens on TV-remote profiles, and never
                                // while a playlist is opening, so focus is not pulled away during
                                // a request.
                                LaunchedEffect(isFirst) {
                                    if (isFirst && profile.preferTvRemote && !opening) {
                                        // requestFocus throws if the requester is not yet attached
                                        // to a node, and runCatching drops that case instead of
                                        // crashing.
                                        runCatching { listFocus.requestFocus() }
                                    }
                                }

                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    MacPlaylistCard(
                                        playlist = item,
                                        isLoading = opening,
                                        isCurrent = item.id == currentId,
                                        onClick = {
                                            if (!opening) {
                                                // PIN-protected playlists go through the dialog, and
                                                // the PIN is sent with vm.open. Other playlists open
                                                // at once.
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
                                                    // The requester is attached only under the same
                                                    // condition that requests focus above, so the two
                                                    // checks must stay in step.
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

        // Drawn after the list, so the 40% black scrim covers it during loading. The PIN dialog is
        // drawn later and sits above it.
        if (opening) {
            Box(
                Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)),
                contentAlignment = Alignment.Center
            ) { CircularProgressIndicator(color = LoungeTeal) }
        }

        // The dialog stays up while opening and after a wrong PIN. It closes only when the user
        // dismisses it or the opened effect clears pinTarget.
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

@Composable
private fun PinDialog(
    error: Boolean,
    opening: Boolean,
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit
) {
    // rememberSaveable keeps the typed PIN across configuration changes. The field starts empty
    // again each time the dialog leaves composition.
    var pin by rememberSaveable { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.acct_pin_required)) },
        text = {
            Column {
                OutlinedTextField(
                    value = pin,
                    onValueChange = { pin = it.filter { c -> c.isDigit() }.take(8) },
                    label = { Text(stringResource(R.string.acct_enter_pin)) },
                    visualTransformation = PasswordVisualTransformation(),
                    singleLine = true,
                    isError = error,
                    modifier = Modifier.fillMaxWidth()
                )
                if (error) {
                    Spacer(Modifier.height(6.dp))
                    Text(
                        stringResource(R.string.acct_pin_wrong),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        },
        confirmButton = {
            Button(enabled = !opening && pin.isNotEmpty(), onClick = { onSubmit(pin) }) {
                Text(stringResource(R.string.cd_continue))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !opening) { Text(stringResource(R.string.cd_cancel)) }
        }
    )
}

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
                contentDescription = buildString {
                    append(playlist.name)
                    if (playlist.expDateMs != null) append(", expires ${playlist.expDateMs}")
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
                // maxLines = 1 keeps every card the same height, whatever the length of the name.
                Text(playlist.name,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    color = Color.White, maxLines = 1)
                // Each part appears only if its field is non-null. With neither field set, the
                // list is empty and the subtitle line is left out.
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
            if (isCurrent) {
                Semantic(text = stringResource(R.string.chip_current))
                Spacer(Modifier.width(8.dp))
                Icon(Icons.Default.CheckCircle, null, tint = LoungeTeal,
                    modifier = Modifier.size(20.dp).padding(end = 4.dp))
            }
            Icon(Icons.AutoMirrored.Filled.ArrowForward, null,
                tint = LoungeTextDim, modifier = Modifier.size(18.dp))
        }
    }
}
