/*
 * Builds the parental-control screen, where live categories and live streams are listed as rows
 * whose lock state can be toggled, and where the PIN is set, changed, removed or entered.
 * ParentalScreen reads the catalog through LibraryViewModel, starts a stream sync through
 * CatalogViewModel, and takes the lock sets, PIN flags and dialog inputs from ParentalViewModel. A
 * row tap goes to the view model as a toggle, and the row's look follows the locked sets that come
 * back through the collected flows. The shared LockList and LockListRow draw both lists from
 * accessor lambdas. While access is LOCKED, an enter-PIN dialog is drawn over the lists, and
 * dismissing it leaves the screen through onBack.
 */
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
import com.normerel.app.ui.theme.Cream
import com.normerel.app.ui.theme.TextMuted
import com.normerel.app.ui.theme.navyCard
import com.normerel.app.vm.CatalogViewModel
import com.normerel.app.vm.LibraryViewModel
import com.normerel.app.vm.ParentalViewModel
import com.normerel.domain.model.LiveCategory
import com.normerel.domain.model.LiveStream
import com.normerel.app.R
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import com.normerel.app.ui.theme.LoungeAmber
import com.normerel.app.ui.theme.LoungeBorder
import com.normerel.app.ui.theme.LoungeBorderStrong
import com.normerel.app.ui.theme.LoungePaper1
import com.normerel.app.ui.theme.LoungeShapes
import com.normerel.app.ui.theme.LoungeSurface1
import com.normerel.app.ui.theme.LoungeTextMuted
import androidx.compose.material.icons.filled.Lock
import com.normerel.app.ui.responsive.adaptiveTvClickable
import com.normerel.app.ui.theme.FocusGold
import com.normerel.app.ui.theme.NavyCard
import androidx.compose.material3.TextFieldColors
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.loungeOutline
import com.normerel.app.ui.theme.loungeTextMuted
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.normerel.app.ui.responsive.dpadEscapeTextField
import com.normerel.app.ui.theme.TsErrorDark
import com.normerel.app.ui.components.LoungeCompactHeader

/**
 * Collects every flow once at the top and passes plain values and callbacks down, so the panes and
 * dialogs below hold no view-model references of their own. Which dialogs are open is kept as
 * local state here, while the text typed into the dialogs lives in ParentalViewModel.
 */
@Composable
fun ParentalScreen(onBack: () -> Unit) {
    // Each view model comes from Hilt through hiltViewModel(), which resolves it for the current
    // ViewModelStoreOwner.
    val vm: ParentalViewModel = hiltViewModel()
    val lib: LibraryViewModel = hiltViewModel()
    val catalog: CatalogViewModel = hiltViewModel()
    val profile = LocalWindowProfile.current

    // Both lists start empty until their flows emit, so LockList shows its empty text until the
    // first data arrives. The null passed here is the same argument that the sync call below
    // receives.
    val categories by lib.xtream.observeLiveCategories().collectAsState(initial = emptyList<LiveCategory>())
    val streams by lib.xtream.observeLiveStreams(null).collectAsState(initial = emptyList<LiveStream>())
    // Until real values arrive, nothing appears locked and the header pill reads as "set PIN",
    // because of these initial values.
    val lockedCats by vm.lockedCategories.collectAsState(initial = emptySet<String>())
    val lockedStreams by vm.lockedStreams.collectAsState(initial = emptySet<Int>())
    val hasPin by vm.hasPin.collectAsState(initial = false)
    // These are collected without an initial value, so they are StateFlows that already hold a
    // current value.
    val access by vm.access.collectAsState()
    val pin by vm.pinInput.collectAsState()
    val msg by vm.message.collectAsState()
    val unlockInput by vm.unlockInput.collectAsState()
    val unlockError by vm.unlockError.collectAsState()
    // Held with remember, not rememberSaveable, so the search text, open dialogs and tab choice
    // reset when the screen leaves composition or the activity is recreated.
    var query by remember { mutableStateOf("") }
    var showPinDialog by remember { mutableStateOf(false) }
    var showRemovePin by remember { mutableStateOf(false) }
    // 0 selects the categories pane and 1 the channels pane. Only the compact layout reads it.
    var compactTab by remember { mutableStateOf(0) }

    // The Unit key makes this sync run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { catalog.syncLiveStreams(null) }
    // The query is trimmed and then matched as a case-insensitive substring, so " news " becomes
    // "news" and matches "World NEWS 24". A blank query returns the unfiltered list itself. The
    // filter runs again only when streams or query change.
    val filteredStreams = remember(streams, query) {
        val q = query.trim()
        if (q.isEmpty()) streams else streams.filter { it.name.contains(q, true) }
    }
    // Any access value other than OPEN counts as not unlocked, so it keeps the initial TV focus
    // disarmed below.
    val unlocked = access == ParentalViewModel.Access.OPEN
    val catalogReady = unlocked && categories.isNotEmpty()
    // Initial row focus for remote users is armed only once the screen is unlocked and categories
    // exist. Both conditions also form the key, so the helper gets a new key when either one
    // changes.
    val tvInitial = rememberInitialFocusRequester(
        active = profile.preferTvRemote && catalogReady,
        key = Pair(unlocked, categories.isNotEmpty()),
    )

    // The back handler sits on the root Box, so a D-pad back anywhere on the screen calls onBack.
    Box(
        Modifier
            .fillMaxSize()
            .dpadBackHandler(onBack),
        contentAlignment = Alignment.TopStart,
    ) {
        // The backdrop is the first child of the Box, so the content column and any dialogs draw
        // above it.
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
                // The label follows hasPin. resetPinEntry runs before the dialog flag is set, so
                // the PIN dialog opens on the view model's reset input and message.
                HeaderPill(
                    text = stringResource(
                        if (hasPin) R.string.parental_change_pin else R.string.parental_set_pin,
                    ),
                    profile = profile,
                    onClick = {
                        vm.resetPinEntry()
                        showPinDialog = true
                    },
                )
                // The remove button appears only when a PIN exists. Pressing it just opens the
                // confirmation dialog, and the removal itself happens on confirm.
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

            // Each pane is a composable lambda that takes a Modifier, so the same content can be
            // placed in the single-pane or two-pane layout with different sizing. focusGroup keeps
            // D-pad traversal grouped within the pane.
            val categoriesPane: @Composable (Modifier) -> Unit = { mod ->
                Column(mod.focusGroup()) {
                    PaneTitle(stringResource(R.string.parental_lock_categories), profile)
                    // Only this list receives the TV initial focus requester, so remote focus
                    // starts on the first category row.
                    LockList(
                        items = categories,
                        key = { it.categoryId },
                        name = { it.categoryName },
                        locked = { it.categoryId in lockedCats },
                        emptyText = stringResource(R.string.parental_no_categories),
                        profile = profile,
                        firstRowFocus = tvInitial,
                        onToggle = { vm.toggleCategoryLock(it.categoryId) },
                    )
                }
            }
            // The channels title changes wording between remote and touch profiles. The list below
            // shows filteredStreams, not the full stream list.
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
                    // Typing updates the local query, which causes filteredStreams to recompute.
                    RemoteSearchField(
                        query = query,
                        onQueryChange = { query = it },
                        placeholder = stringResource(R.string.parental_search),
                        profile = profile,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 4.dp, vertical = 2.dp),
                        cornerRadius = 10.dp,
                        horizontalPadding = 14.dp,
                    )
                    // firstRowFocus is null here, so the channel list never takes the screen's
                    // initial focus. Locked streams are matched by the Int streamId against the
                    // collected set.
                    LockList(
                        items = filteredStreams,
                        key = { it.streamId },
                        name = { it.name },
                        locked = { it.streamId in lockedStreams },
                        emptyText = stringResource(R.string.parental_no_channels),
                        profile = profile,
                        firstRowFocus = null,
                        onToggle = { vm.toggleStreamLock(it.streamId) },
                    )
                }
            }

            // Compact windows show one pane at a time, switched by the segment pills.
            if (profile.isCompact) {
                // Both pills have weight 1f, so they split the row width equally.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    SegmentPill(
                        text = stringResource(R.string.parental_tab_categories),
                        selected = compactTab == 0,
                        profile = profile,
                        onClick = { compactTab = 0 },
                    )
                    SegmentPill(
                        text = stringResource(R.string.parental_tab_channels),
                        selected = compactTab == 1,
                        profile = profile,
                        onClick = { compactTab = 1 },
                    )
                }
                // weight(1f) gives the pane all height left in the Column below the header and tab
                // row.
                val paneMod = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                // Only the selected pane is composed. Switching tabs discards the other pane's
                // list and its scroll state, but the search query survives because ParentalScreen
                // holds it.
                if (compactTab == 0) categoriesPane(paneMod) else channelsPane(paneMod)
            } else {
                // The panes split the width left after padding and the 10dp gap at 36 to 64. For
                // example, at 1000dp wide: 1000 − 16 − 10 = 974dp, giving about 351dp for
                // categories and 623dp for channels.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The background comes before the padding, so the 6dp padding falls inside the
                    // translucent card.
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

        // The lists are still composed under this dialog. Its dismiss action is onBack, so leaving
        // the dialog leaves the screen instead of revealing the lists.
        if (access == ParentalViewModel.Access.LOCKED) {
            ParentalEnterPinDialog(
                pin = unlockInput,
                error = unlockError,
                profile = profile,
                onPinChange = vm::setUnlockInput,
                onSubmit = vm::submitUnlock,
                onDismiss = onBack,
            )
        }

        // The dialog closes through onDismiss or through the callback handed to savePin. Whether
        // and when savePin invokes it is decided by the view model, and until then the dialog
        // stays open showing msg.
        if (showPinDialog) {
            ParentalPinDialog(
                pin = pin,
                message = msg,
                hasPin = hasPin,
                profile = profile,
                onPinChange = vm::setPinInput,
                onSave = {
                    vm.savePin {
                        showPinDialog = false
                    }
                },
                onDismiss = { showPinDialog = false },
            )
        }

        // The flag is cleared right after removePin is called, without waiting for any result from
        // the view model.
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

/**
 * Single-line pane heading that is ellipsized when too long, slightly larger on non-compact
 * windows.
 */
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

/**
 * Generic list shared by categories and streams, which reads each item's key, label and lock state
 * through the given lambdas. listState is remembered before the early return, so it keeps its
 * position if the list goes empty and comes back, for example after a search with no matches is
 * cleared.
 */
@Composable
private fun <T> LockList(
    items: List<T>,
    key: (T) -> Any,
    name: (T) -> String,
    locked: (T) -> Boolean,
    emptyText: String,
    profile: WindowProfile,
    firstRowFocus: FocusRequester?,
    onToggle: (T) -> Unit,
) {
    val listState = rememberLazyListState()
    // An empty list shows only the centered text and returns before any LazyColumn is built.
    if (items.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(emptyText, color = LoungeTextMuted, fontSize = profile.labelFont)
        }
        return
    }
    // The checks are tried in order, so a short-height profile gets 40dp even when it prefers a TV
    // remote.
    val rowHeight = when {
        profile.isShortHeight -> 40.dp
        profile.preferTvRemote -> 52.dp
        else -> 46.dp
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(vertical = 2.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Items are addressed by index, with the key taken from each item. Keys must be unique
        // within one list, because LazyColumn rejects duplicate keys. Only the row at index 0 gets
        // the focus requester.
        items(items.size, key = { key(items[it]) }) { idx ->
            LockListRow(
                item = items[idx],
                name = name,
                locked = locked,
                rowHeight = rowHeight,
                profile = profile,
                firstRowFocus = if (idx == 0) firstRowFocus else null,
                onToggle = onToggle,
            )
        }
    }
}

/**
 * Draws one toggle row. Focus is read back from the row's own interaction source and drives the
 * scale, shift, fill and border, while the locked state drives the indicator box and border.
 */
@Composable
private fun <T> LockListRow(
    item: T,
    name: (T) -> String,
    locked: (T) -> Boolean,
    rowHeight: Dp,
    profile: WindowProfile,
    firstRowFocus: FocusRequester?,
    onToggle: (T) -> Unit,
) {
    // isLocked is evaluated on each recomposition, so the row follows the latest collected lock
    // set.
    val isLocked = locked(item)
    // The same source is given to clickable, so the focus state read here is the clickable's own.
    // indication = null removes the ripple, leaving focus and lock as the only visual feedback.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // A focused row grows to 102% over 90 ms and returns to 100% when focus leaves.
    val scale by animateFloatAsState(if (focused) 1.02f else 1f, animationSpec = tween(90), label = "l-row")
    Row(
        Modifier
            .fillMaxWidth()
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                // density converts the 4dp shift to pixels, so at density 2.75 a focused row moves
                // 11px right. Layer transforms do not change layout, so neighbouring rows do not
                // move.
                translationX = with(density) { (if (focused) 4f else 0f).dp.toPx() }
            }
            .height(rowHeight)
            .clip(LoungeShapes.Row)
            .background(if (focused) LoungeAmber else LoungeSurface1)
            .border(
                LoungeBorder,
                when {
                    // Branch order matters. A locked, focused row gets a black border because an
                    // amber border would vanish on the amber focus fill. A locked row keeps its
                    // amber border when it loses focus, and an unlocked row shows a border only
                    // while focused.
                    isLocked && focused -> Color.Black
                    isLocked -> LoungeAmber
                    focused -> LoungeAmber
                    else -> Color.Transparent
                },
                LoungeShapes.Row,
            )
            .then(if (firstRowFocus != null) Modifier.focusRequester(firstRowFocus) else Modifier)
            .clickable(interactionSource = interaction, indication = null) { onToggle(item) }
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The indicator is a 22dp amber square with an "x" when locked and an 8dp neutral dot
        // otherwise.
        Box(
            Modifier
                .size(if (isLocked) 22.dp else 8.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(if (isLocked) LoungeAmber else LoungeBorderStrong),
            contentAlignment = Alignment.Center,
        ) {
            // The "x" turns white while the row is focused.
            if (isLocked) {
                Text(
                    "x",
                    color = if (focused) Color.White else Color.Black,
                    fontWeight = FontWeight.Bold,
                    fontSize = 13.sp,
                )
            }
        }
        // weight(1f) lets the name take the rest of the row after the indicator and the 12dp gap,
        // and ellipsizes it at one line.
        Text(
            name(item),
            color = if (focused) Color.Black else LoungePaper1,
            fontSize = profile.bodyFont,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
    }
}

// Clickable row for one entry; highlighted in gold with a lock icon while locked.
@Composable
private fun LockRow(
    name: String,
    locked: Boolean,
    height: Dp,
    profile: WindowProfile,
    modifier: Modifier = Modifier,
    onFocus: (Boolean) -> Unit,
    onToggle: () -> Unit
) {
    // Fill and text colour switch together with the lock state, so the text keeps contrast on both
    // the gold and navy fills.
    val bg = if (locked) FocusGold else NavyCard
    val fg = if (locked) Color.Black else Color.White
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .adaptiveTvClickable(profile, RoundedCornerShape(10.dp), onFocus, onToggle)
            .background(bg, RoundedCornerShape(10.dp))
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = name,
            color = fg,
            fontSize = profile.bodyFont,
            fontWeight = if (locked) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
        )
        // The lock icon has a null contentDescription, so it is not announced separately from the
        // name.
        if (locked) {
            Icon(
                imageVector = Icons.Default.Lock,
                contentDescription = null,
                tint = Color.Black,
                modifier = Modifier.size(if (profile.isCompact) 16.dp else 18.dp)
            )
        }
    }
}

/**
 * Gold header button. The end padding is applied first, so the 4dp gap stays outside the gold
 * fill, and the white ring from tvFocusRingOnly marks focus on the remote.
 */
@Composable
private fun HeaderPill(
    text: String,
    profile: WindowProfile,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(12.dp)
    val modifier = Modifier
        .padding(end = 4.dp)
        .height(if (profile.isCompact) 34.dp else 40.dp)
        .background(FocusGold, shape)
        .tvFocusRingOnly(shape = shape, focusedColor = Color.White)
    TextButton(
        onClick = onClick,
        modifier = modifier,
        shape = shape
    ) {
        Text(
            text = text,
            color = Color.Black,
            fontSize = profile.labelFont,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Declared on RowScope so it can use weight(1f) and share its row's width evenly with its
 * siblings.
 */
@Composable
private fun RowScope.SegmentPill(
    text: String,
    selected: Boolean,
    profile: WindowProfile,
    onClick: () -> Unit,
) {
    // The selected pill is gold with black text, and the unselected pill is navy with white text.
    val bg = if (selected) focusGold else navyCard
    val fg = if (selected) Color.Black else Color.White
    Box(
        modifier = Modifier
            .weight(1f)
            .height(36.dp)
            .adaptiveTvClickable(profile, RoundedCornerShape(18.dp), onClick = onClick)
            .background(bg, RoundedCornerShape(18.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = fg, fontSize = profile.labelFont, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Field colours shared within the module: the text is white whether or not the field is focused,
 * and the cursor, border and label turn gold on focus.
 */
@Composable
internal fun loungeFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor         = Color.White,
    unfocusedTextColor       = Color.White,
    cursorColor              = focusGold,
    focusedBorderColor       = focusGold,
    unfocusedBorderColor     = loungeOutline,
    focusedLabelColor        = focusGold,
    unfocusedLabelColor      = loungeTextMuted,
)

// Dialog asking for the parental PIN: a numeric input field, submit and dismiss buttons,
// a title and an error message when the PIN was wrong.
@Composable
private fun ParentalEnterPinDialog(
    pin: String,
    error: Boolean,
    profile: WindowProfile,
    onPinChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The field's focus request is active regardless of profile, so typing can start at once. The
    // focus manager and keyboard controller are passed to dpadEscapeTextField so remote users can
    // move focus out of the field.
    val fieldFocus = rememberInitialFocusRequester(true)
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    // Both the outside-tap or back dismissal and the cancel button call onDismiss, which
    // ParentalScreen wires to leaving the screen.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onSubmit,
                modifier = Modifier.background(focusGold, RoundedCornerShape(12.dp)).tvFocusRingOnly(
                    shape = RoundedCornerShape(12.dp),
                    focusedColor = Color.White,
                ),
            ) { Text(stringResource(R.string.action_ok), color = Color.Black) }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.tvFocusRingOnly(shape = RoundedCornerShape(12.dp)),
            ) { Text(stringResource(R.string.parental_unlock_cancel), color = Color.White) }
        },
        title = {
            Text(
                stringResource(R.string.parental_unlock_title),
                color = Color.White,
                fontSize = profile.bodyFont,
                fontWeight = FontWeight.Bold,
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The input is masked and offered a numeric password keyboard, but onPinChange
                // receives the raw text without filtering here. Both the OK button and the IME
                // Done action call onSubmit.
                OutlinedTextField(
                    value = pin,
                    onValueChange = onPinChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(fieldFocus)
                        .dpadEscapeTextField(focusManager, profile.preferTvRemote, horizontal = true, keyboard = keyboard),
                    label = { Text(stringResource(R.string.parental_pin_hint)) },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.NumberPassword,
                        imeAction = ImeAction.Done,
                    ),
                    keyboardActions = KeyboardActions(onDone = { onSubmit() }),
                    singleLine = true,
                    colors = loungeFieldColors(),
                )
                // The wrong-PIN text shows beneath the field while error is true.
                if (error) {
                    Text(
                        stringResource(R.string.parental_pin_wrong),
                        color = focusGold,
                        fontSize = profile.labelFont,
                    )
                }
            }
        },
        containerColor = navyCard,
    )
}

// Asks the user to confirm removing the parental PIN; the cancel button
// receives the initial focus.
@Composable
private fun RemovePinDialog(
    profile: WindowProfile,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // The named argument in ParentalScreen shows this first parameter is "active", so the cancel
    // button's initial focus request is active only for profiles that prefer a TV remote.
    val cancelFocus = rememberInitialFocusRequester(profile.preferTvRemote)
    // Confirming calls onConfirm, which in ParentalScreen both removes the PIN and closes this
    // dialog.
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
                // The confirm label uses the error colour because it removes the PIN.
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
                // fillMaxWidth inside the TextButton stretches the label across the button's
                // content area.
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

/**
 * Serves both setting and changing the PIN, with the title chosen from hasPin. The text comes from
 * the view model through pin and onPinChange, and a non-null message is shown under the hint.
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
    // Same focus setup as the enter-PIN dialog: the field asks for focus regardless of profile,
    // and D-pad escape is enabled for remote users.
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
                // The IME Done action calls onSave just like the Save button, so both go through
                // ParentalScreen's savePin call.
                OutlinedTextField(
                    value = pin, onValueChange = onPinChange, singleLine = true,
                    label = { Text(stringResource(R.string.parental_new_pin)) },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { onSave() }),
                    modifier = Modifier.fillMaxWidth().focusRequester(fieldFocus).dpadEscapeTextField(focusManager, profile.preferTvRemote, true, kb),
                    colors = loungeFieldColors(),
                )
                // The hint sits under the field in muted text, separate from the field's own
                // label.
                Text(
                    stringResource(R.string.parental_pin_hint),
                    color = loungeTextMuted,
                    fontSize = profile.labelFont,
                )
                // A null message shows nothing, and any other text appears in gold below the hint.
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
            TextButton(onClick = onSave, modifier = Modifier.background(focusGold, RoundedCornerShape(12.dp)).tvFocusRingOnly(shape = RoundedCornerShape(12.dp), focusedColor = Color.White)) {
                // The Save label is black so it stays readable on the button's gold background.
                Text(stringResource(R.string.save), fontSize = profile.labelFont, color = androidx.compose.ui.graphics.Color.Black)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, modifier = Modifier.tvFocusRingOnly(shape = RoundedCornerShape(12.dp))) {
                // The cancel label is muted because this button has no fill of its own.
                Text(stringResource(R.string.cancel), fontSize = profile.labelFont, color = loungeTextMuted)
            }
        },
        containerColor = navyCard,
    )
}
