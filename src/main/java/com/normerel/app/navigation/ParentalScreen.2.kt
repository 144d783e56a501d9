package com.normerel.app.navigation

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.theme.LoungeAmber
import com.normerel.app.ui.theme.LoungeBorder
import com.normerel.app.ui.theme.LoungeBorderStrong
import com.normerel.app.ui.theme.LoungePaper1
import com.normerel.app.ui.theme.LoungeShapes
import com.normerel.app.ui.theme.LoungeSurface1
import com.normerel.app.ui.theme.LoungeTextMuted
import com.normerel.domain.model.LiveCategory
import com.normerel.domain.model.LiveStream
import com.normerel.app.vm.ParentalViewModel

// Accessors for the screen's delegated state holders.
private fun readCategories(s: State<List<LiveCategory>>) = s.value
private fun readStreams(s: State<List<LiveStream>>) = s.value
internal fun readLockedCats(s: State<Set<String>>) = s.value
internal fun readLockedStreams(s: State<Set<Int>>) = s.value
private fun readHasPin(s: State<Boolean>) = s.value
private fun readAccess(s: State<ParentalViewModel.Access>) = s.value
private fun readPin(s: State<String>) = s.value
private fun readMsg(s: State<String>) = s.value
private fun readUnlockInput(s: State<String>) = s.value
private fun readUnlockError(s: State<Boolean>) = s.value
private fun readQuery(q: MutableState<String>) = q.value
internal fun writeQuery(q: MutableState<String>, v: String) { q.value = v }
private fun readShowPinDialog(s: MutableState<Boolean>) = s.value
internal fun writeShowPinDialog(s: MutableState<Boolean>, value: Boolean) { s.value = value }
private fun readShowRemovePin(s: MutableState<Boolean>) = s.value
internal fun writeShowRemovePin(s: MutableState<Boolean>, value: Boolean) { s.value = value }
private fun readCompactTab(s: MutableState<Int>) = s.value
private fun writeCompactTab(s: MutableState<Int>, value: Int) { s.value = value }

@Composable
private fun PaneTitle(text: String, profile: WindowProfile) {
    Text(
        text.uppercase(),
        color = LoungeTextMuted,
        fontSize = profile.labelFont,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(start = 6.dp, top = 4.dp, bottom = 6.dp),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

@Composable
private fun <T> LockList(
    items: List<T>,
    key: (T) -> Any,
    name: (T) -> String,
    locked: (T) -> Boolean,
    emptyText: String,
    profile: WindowProfile,
    firstRowFocus: FocusRequester,
    onToggle: (T) -> Unit,
) {
    // Remembered before the empty check, so the scroll position is kept while the list is briefly
    // empty.
    val listState = rememberLazyListState()
    // An empty list shows only the centered emptyText, and no row exists to take firstRowFocus.
    if (items.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(emptyText, color = LoungeTextMuted, fontSize = profile.labelFont)
        }
        return
    }
    // A short height takes priority over TV-remote sizing, so a short TV window still gets 40dp
    // rows.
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
        // The keys come from the caller's key function and must be unique, because LazyColumn
        // throws on duplicate keys.
        items(items.size, key = { key(items[it]) }) { idx ->
            LockListRow(
                item = items[idx],
                name = name,
                locked = locked,
                rowHeight = rowHeight,
                profile = profile,
                firstRowFocus = firstRowFocus,
                onToggle = onToggle,
            )
        }
    }
}

@Composable
private fun <T> LockListRow(
    item: T,
    name: (T) -> String,
    locked: (T) -> Boolean,
    rowHeight: Dp,
    profile: WindowProfile,
    firstRowFocus: FocusRequester,
    onToggle: (T) -> Unit,
) {
    val isLocked = locked(item)
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // Focus enlarges the row by 2 percent over 90ms; the scaled row is not given more layout
    // space.
    val scale by animateFloatAsState(if (focused) 1.02f else 1f, animationSpec = tween(90), label = "l-row")
    // indication is null on the clickable, so the focus state shows only through this row's scale,
    // shift, background and border.
    Row(
        Modifier
            .fillMaxWidth()
            .graphicsLayer {
                // The delegated scale is read inside the graphicsLayer block, so animation frames
                // update the layer without recomposing the row.
                scaleX = scale
                scaleY = scale
                // A focused row shifts 4dp right, converted to pixels with the layer's density.
                translationX = with(density) { (if (focused) 4f else 0f).dp.toPx() }
            }
            .height(rowHeight)
            .clip(LoungeShapes.Row)
            .background(if (focused) LoungeAmber else LoungeSurface1)
            .border(
                LoungeBorder,
                when {
                    // A focused row has an amber background, so a locked focused row uses a black
                    // border instead of amber.
                    isLocked && focused -> Color.Black
                    isLocked -> LoungeAmber
                    focused -> LoungeAmber
                    else -> Color.Transparent
                },
                LoungeShapes.Row,
            )
            .focusRequester(firstRowFocus)
            .clickable(interactionSource = interaction, indication = null) { onToggle(item) }
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The marker is a 22dp square holding an "x" when locked and an 8dp dot when unlocked.
        Box(
            Modifier
                .size(if (isLocked) 22.dp else 8.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(if (isLocked) LoungeAmber else LoungeBorderStrong),
            contentAlignment = Alignment.Center,
        ) {
            if (isLocked) {
                Text(
                    "x",
                    color = if (focused) Color.White else Color.Black,
                    fontWeight = FontWeight.Bold,
                    fontSize = 13.sp,
                )
            }
        }
        // weight(1f) gives the name the remaining width, so long names are cut with an ellipsis.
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
