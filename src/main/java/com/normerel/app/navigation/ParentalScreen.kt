package com.normerel.app.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.normerel.app.ui.components.PremiumBackdrop
import com.normerel.app.ui.components.RemoteSearchField
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.dpadBackHandler
import com.normerel.app.ui.responsive.rememberInitialFocusRequester
import com.normerel.app.ui.responsive.tvFocusRingOnly
import com.normerel.app.ui.theme.Brass
import com.normerel.app.ui.theme.Cream
import com.normerel.app.ui.theme.Danger
import com.normerel.app.ui.theme.Mint
import com.normerel.app.ui.theme.NavyChrome
import com.normerel.app.ui.theme.NavyInk
import com.normerel.app.ui.theme.TextMuted
import com.normerel.app.ui.theme.TextPrimary
import com.normerel.app.ui.theme.TextSecondary
import com.normerel.app.ui.theme.navyCard
import com.normerel.app.vm.CatalogViewModel
import com.normerel.app.vm.LibraryViewModel
import com.normerel.app.vm.ParentalViewModel
import com.normerel.domain.model.LiveCategory
import com.normerel.domain.model.LiveStream
import com.normerel.app.R

@Composable
fun ParentalScreen(onBack: () -> Unit) {
    val vm: ParentalViewModel = hiltViewModel()
    val lib: LibraryViewModel = hiltViewModel()
    val catalog: CatalogViewModel = hiltViewModel()
    val profile = LocalWindowProfile.current

    // Until the first emission the lists are empty, so the categories pane shows its empty text
    // and no TV initial focus is requested.
    val categories by lib.xtream.observeLiveCategories().collectAsState(initial = emptyList<LiveCategory>())
    val streams by lib.xtream.observeLiveStreams(null).collectAsState(initial = emptyList<LiveStream>())
    // Empty initial sets mean every row renders unlocked until the stored locks arrive.
    val lockedCats by vm.lockedCategories.collectAsState(initial = emptySet<String>())
    val lockedStreams by vm.lockedStreams.collectAsState(initial = emptySet<Int>())
    // Starts false, so the header reads "set PIN" and hides the remove button until the real value
    // is emitted.
    val hasPin by vm.hasPin.collectAsState(initial = false)
    val access by vm.access.collectAsState()
    val pin by vm.pinInput.collectAsState()
    val msg by vm.message.collectAsState()
    val unlockInput by vm.unlockInput.collectAsState()
    val unlockError by vm.unlockError.collectAsState()
    var query by remember { mutableStateOf("") }
    var showPinDialog by remember { mutableStateOf(false) }
    var showRemovePin by remember { mutableStateOf(false) }
    var compactTab by remember { mutableStateOf(0) }

    // Keyed on Unit, so the sync runs once each time this screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { catalog.syncLiveStreams(null) }
    // Recomputed only when the stream list or the query changes. The query is trimmed first, so a
    // blank or whitespace-only query keeps the full list; otherwise matching is a case-insensitive
    // substring test, e.g. "news" matches "World NEWS HD".
    val filteredStreams = remember(streams, query) {
        val q = query.trim()
        if (q.isEmpty()) streams else streams.filter { it.name.contains(q, true) }
    }
    // Only OPEN counts as unlocked; any other access value keeps the TV initial focus disabled.
    val unlocked = access == ParentalViewModel.Access.OPEN
    val catalogReady = unlocked && categories.isNotEmpty()
    // Focus is requested only once the content is unlocked and categories have loaded. The reset
    // key pairs both conditions, so a change in either one re-arms the request.
    val tvInitial = rememberInitialFocusRequester(
        enabled = profile.preferTvRemote && catalogReady,
        resetKey = Pair(unlocked, categories.isNotEmpty()),
    )

    Box(
        Modifier
            .fillMaxSize()
            .dpadBackHandler(onBack),
        contentAlignment = Alignment.TopStart,
    ) {
        PremiumBackdrop()

        Column(
            Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
        ) {
            LoungeCompactHeader(
                title = stringResource(R.string.parental),
                profile = profile,
                onBack = onBack,
            ) {
                HeaderPill(
                    label = stringResource(
                        if (hasPin) R.string.parental_change_pin else R.string.parental_set_pin,
                    ),
                    profile = profile,
                    onClick = {
                        vm.resetPinEntry()
                        showPinDialog = true
                    },
                )
                // Removing a PIN is offered only when one exists.
                if (hasPin) {
                    IconButton(
                        onClick = { showRemovePin = true },
                        modifier = Modifier
                            .size(if (profile.isCompact) 36.dp else 42.dp)
                            .tvFocusRingOnly(shape = RoundedCornerShape(21.dp)),
                    ) {
                        Icon(
                            Icons.Rounded.Close,
                            contentDescription = stringResource(R.string.parental_remove_pin),
                            tint = TextMuted,
                            modifier = Modifier.size(18.dp),
                        )
                    }
                }
            }

            // The panes are lambdas that take a Modifier, so the compact tab layout and the wide
            // split layout share the same content and differ only in sizing. focusGroup keeps
            // D-pad traversal grouped within each pane.
            val categoriesPane: @Composable (Modifier) -> Unit = { mod ->
                Column(mod.focusGroup()) {
                    PaneTitle(stringResource(R.string.parental_lock_categories), profile)
                    // Only the categories list receives the initial focus requester. The channels
                    // list passes null, so first TV focus lands on the first category row.
                    LockList(
                        items = categories,
                        key = { it.categoryId },
                        label = { it.name },
                        locked = { it.categoryId in lockedCats },
                        emptyText = stringResource(R.string.parental_no_categories),
                        profile = profile,
                        firstRowRequester = tvInitial,
                        onToggle = { vm.toggleCategory(it.categoryId) },
                    )
                }
            }
            val channelsPane: @Composable (Modifier) -> Unit = { mod ->
                Column(mod.focusGroup()) {
                    PaneTitle(
                        stringResource(
                            if (profile.preferTvRemote) {
                                R.string.parental_lock_channels_tv
                            } else {
                                R.string.parental_lock_channels_touch
                            },
                        ),
                        profile,
                    )
                    RemoteSearchField(
                        value = query,
                        onValueChange = { query = it },
                        label = stringResource(R.string.parental_search),
                        profile = profile,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 4.dp, vertical = 2.dp),
                        cornerRadius = 10.dp,
                        horizontalPadding = 14.dp,
                        verticalPadding = 8.dp,
                    )
                    // The list is keyed by streamId, so lock toggles and filtering keep row
                    // identity stable.
                    LockList(
                        items = filteredStreams,
                        key = { it.streamId },
                        label = { it.name },
                        locked = { it.streamId in lockedStreams },
                        emptyText = stringResource(R.string.parental_no_channels),
                        profile = profile,
                        firstRowRequester = null,
                        onToggle = { vm.toggleStream(it.streamId) },
                    )
                }
            }

            // Compact windows show one pane at a time, switched by the segment pills.
            if (profile.isCompact) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    SegmentPill(
                        label = stringResource(R.string.parental_tab_categories),
                        selected = compactTab == 0,
                        profile = profile,
                        onClick = { compactTab = 0 },
                    )
                    SegmentPill(
                        label = stringResource(R.string.parental_tab_channels),
                        selected = compactTab == 1,
                        profile = profile,
                        onClick = { compactTab = 1 },
                    )
                }
                // weight(1f) comes from the enclosing Column, so the active pane fills the height
                // left below the segment pills.
                val paneMod = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                // Only the selected pane is composed. The search query survives tab switches
                // because it is held at screen level.
                if (compactTab == 0) categoriesPane(paneMod) else channelsPane(paneMod)
            } else {
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Categories take 36% of the width on a tinted card and channels take the
                    // remaining 64%.
                    categoriesPane(
                        Modifier
                            .weight(0.36f)
                            .fillMaxHeight()
                            .background(navyCard.copy(alpha = 0.55f), RoundedCornerShape(12.dp))
                            .padding(6.dp),
                    )
                    channelsPane(Modifier.weight(0.64f).fillMaxHeight().padding(horizontal = 2.dp))
                }
            }
        }

        // Drawn after the Column inside the Box, so this dialog sits over the catalog while access
        // is LOCKED.
        if (access == ParentalViewModel.Access.LOCKED) {
            ParentalEnterPinDialog(
                input = unlockInput,
                error = unlockError,
                profile = profile,
                onInput = vm::setUnlockInput,
                onSubmit = vm::submitUnlock,
                onBack = onBack,
            )
        }

        // This dialog closes only when savePin invokes its callback. Otherwise it stays open and
        // shows the message.
        if (showPinDialog) {
            ParentalPinDialog(
                pin = pin,
                message = msg,
                hasPin = hasPin,
                profile = profile,
                onPinInput = vm::setPinInput,
                onSave = {
                    vm.savePin {
                        showPinDialog = false
                    }
                },
                onDismiss = { showPinDialog = false },
            )
        }

        if (showRemovePin) {
            RemovePinDialog(
                profile = profile,
                onConfirm = {
                    vm.removePin()
                    showRemovePin = false
                },
                onDismiss = { showRemovePin = false },
            )
        }
    }
}

@Composable
private fun HeaderPill(
    label: String,
    profile: WindowProfile,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = Modifier.height(if (profile.isCompact) 34.dp else 38.dp),
        shape = RoundedCornerShape(18.dp),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = NavyChrome,
            contentColor = TextPrimary,
        ),
    ) {
        Text(
            label,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun PaneTitle(title: String, profile: WindowProfile) {
    Text(
        text = title,
        color = Cream,
        fontSize = if (profile.isCompact) 12.sp else 13.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier.padding(start = 6.dp, bottom = 4.dp),
    )
}

@Composable
private fun RowScope.SegmentPill(
    label: String,
    selected: Boolean,
    profile: WindowProfile,
    onClick: () -> Unit,
) {
    // weight(1f) makes the two segment pills share the row width equally.
    Button(
        onClick = onClick,
        modifier = Modifier
            .weight(1f)
            .height(if (profile.isCompact) 36.dp else 42.dp),
        shape = RoundedCornerShape(20.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (selected) Brass.copy(alpha = 0.90f) else NavyChrome,
            contentColor = if (selected) NavyInk else TextSecondary,
        ),
    ) {
        Text(label, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
private fun ParentalEnterPinDialog(
    input: String,
    error: String?,
    profile: WindowProfile,
    onInput: (String) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
) {
    // The dismiss request is a no-op, so tapping outside or pressing back cannot close the lock
    // dialog. The only ways out are a successful unlock or Cancel, which leaves the screen through
    // onBack.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = onSubmit) { Text(stringResource(R.string.unlock), color = Brass) }
        },
        dismissButton = {
            TextButton(onClick = onBack) { Text(stringResource(R.string.cancel), color = TextMuted) }
        },
        containerColor = NavyChrome,
        title = { Text(stringResource(R.string.parental_enter_pin), color = TextPrimary) },
        text = {
            Column {
                OutlinedTextField(
                    value = input,
                    onValueChange = { if (it.all(Char::isDigit) && it.length <= 6) onInput(it) },
                    label = { Text(stringResource(R.string.parental_pin), color = TextMuted) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.NumberPassword,
                        imeAction = ImeAction.Done,
                    ),
                    keyboardActions = KeyboardActions(onDone = { onSubmit() }),
                    modifier = Modifier
                        .fillMaxWidth()
                        .tvFocusRingOnly(
                            focused = false,
                            shape = RoundedCornerShape(8.dp),
                        ),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = TextPrimary,
                        unfocusedTextColor = TextPrimary,
                    ),
                )
                if (error != null) {
                    Text(error, color = Danger, fontSize = 11.sp, modifier = Modifier.padding(top = 6.dp))
                }
            }
        },
    )
}

@Composable
private fun ParentalPinDialog(
    pin: String,
    message: String?,
    hasPin: Boolean,
    profile: WindowProfile,
    onPinInput: (String) -> Unit,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onSave) {
                Text(stringResource(R.string.save), color = Brass)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel), color = TextMuted) }
        },
        containerColor = NavyChrome,
        title = {
            Text(
                stringResource(
                    if (hasPin) R.string.parental_change_pin else R.string.parental_set_pin,
                ),
                color = TextPrimary,
            )
        },
        text = {
            Column {
                Text(
                    stringResource(R.string.parental_pin_hint),
                    color = TextSecondary,
                    fontSize = 11.sp,
                )
                // Unlike the unlock dialog, this field applies no filtering; every edit is passed
                // straight to onPinInput.
                OutlinedTextField(
                    value = pin,
                    onValueChange = onPinInput,
                    label = { Text(stringResource(R.string.parental_pin), color = TextMuted) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.NumberPassword,
                        imeAction = ImeAction.Done,
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .tvFocusRingOnly(
                            focused = false,
                            shape = RoundedCornerShape(8.dp),
                        ),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = TextPrimary,
                        unfocusedTextColor = TextPrimary,
                    ),
                )
                if (message != null) {
                    Text(
                        message,
                        color = if (message.startsWith("PIN")) Danger else Mint,
                        fontSize = 11.sp,
                        modifier = Modifier.padding(top = 6.dp),
                    )
                }
            }
        },
    )
}

@Composable
private fun RemovePinDialog(
    profile: WindowProfile,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(stringResource(R.string.parental_remove_pin), color = Danger) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel), color = TextMuted) }
        },
        containerColor = NavyChrome,
        title = { Text(stringResource(R.string.parental_remove_pin_title), color = TextPrimary) },
        text = { Text(stringResource(R.string.parental_remove_pin_body), color = TextSecondary, fontSize = 12.sp) },
    )
}
