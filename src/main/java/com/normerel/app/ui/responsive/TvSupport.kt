package com.normerel.app.ui.responsive

import android.view.KeyEvent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.normerel.app.ui.theme.focusGold

/** A held zap or seek key acts on every n-th repeat. */
private const val HELD_REPEAT_DIVIDER = 6

/** Frames during which the initial focus request is retried. */
private const val INITIAL_FOCUS_ATTEMPTS = 12

/** Seek step of a held d-pad left/right, and of fast-forward/rewind. */
const val SEEK_STEP_HELD_MS = 30_000L

/** Seek step of a single d-pad left/right press. */
const val SEEK_STEP_MS = 10_000L

/** Clickable with a focus ring and a scale-up on focus, for d-pad navigation. */
fun Modifier.tvClickable(
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(10.dp),
    focusedColor: Color = focusGold,
    focusedWidth: Dp = 3.dp,
    scaleOnFocus: Float = 1.05f,
    onFocus: ((Boolean) -> Unit)? = null,
    onClick: () -> Unit,
): Modifier = composed {
    // A disabled element gets no focus, no ring and no click. The [enabled] arguments further down
    // are therefore always true.
    if (!enabled) return@composed this
    var focused by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(if (focused) scaleOnFocus else 1f, label = "tvFocusScale")
    // [focusable] and [clickable] share one source. The ring replaces the default ripple, hence
    // indication = null.
    val interactionSource = remember { MutableInteractionSource() }
    // Scale is applied before the border, so the ring grows with the content.
    this
        .scale(scale)
        .border(
            if (focused) focusedWidth else 0.dp,
            if (focused) focusedColor else Color.Transparent,
            shape,
        )
        .onFocusChanged {
            focused = it.isFocused
            onFocus?.invoke(it.isFocused)
        }
        .focusable(enabled, interactionSource)
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClick = onClick,
        )
        .semantics { role = Role.Button }
}

/** [tvClickable] with a stronger ring and scale when the profile prefers a TV remote. */
fun Modifier.adaptiveTvClickable(
    profile: WindowProfile,
    shape: Shape = RoundedCornerShape(10.dp),
    onFocus: ((Boolean) -> Unit)? = null,
    onClick: () -> Unit,
): Modifier = if (profile.preferTvRemote) {
    tvClickable(
        shape = shape,
        focusedColor = focusGold,
        focusedWidth = 3.dp,
        scaleOnFocus = 1.08f,
        onFocus = onFocus,
        onClick = onClick,
    )
} else {
    // Off TV the scale is 1.0, so focus shows only as a thin 2 dp ring with no growth.
    tvClickable(
        shape = shape,
        focusedColor = focusGold,
        focusedWidth = 2.dp,
        scaleOnFocus = 1.0f,
        onFocus = onFocus,
        onClick = onClick,
    )
}

/** Focus ring and scale only; focusability comes from the element itself. */
fun Modifier.tvFocusRingOnly(
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(10.dp),
    focusedColor: Color = focusGold,
    focusedWidth: Dp = 3.dp,
    scaleOnFocus: Float = 1.05f,
): Modifier = composed {
    if (!enabled) return@composed this
    var focused by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(if (focused) scaleOnFocus else 1f, label = "tvFocusScale")
    this
        .scale(scale)
        .border(
            if (focused) focusedWidth else 0.dp,
            if (focused) focusedColor else Color.Transparent,
            shape,
        )
        .onFocusChanged { focused = it.isFocused }
}

/** Focus ring and scale on an element made focusable here. */
fun Modifier.tvFocusable(
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(10.dp),
    focusedColor: Color = focusGold,
    focusedWidth: Dp = 3.dp,
    scaleOnFocus: Float = 1.05f,
): Modifier = composed {
    if (!enabled) return@composed this
    var focused by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(if (focused) scaleOnFocus else 1f, label = "tvFocusScale")
    this
        .scale(scale)
        .border(
            if (focused) focusedWidth else 0.dp,
            if (focused) focusedColor else Color.Transparent,
            shape,
        )
        .onFocusChanged { focused = it.isFocused }
        .focusable()
}

/** [tvFocusable] with a stronger ring and scale when the profile prefers a TV remote. */
fun Modifier.adaptiveFocusable(
    profile: WindowProfile,
    shape: Shape = RoundedCornerShape(10.dp),
): Modifier = if (profile.preferTvRemote) {
    // The TV profile uses a 3 dp ring and 8% growth, which is stronger than the 5% default.
    tvFocusable(shape = shape, focusedColor = focusGold, focusedWidth = 3.dp, scaleOnFocus = 1.08f)
} else {
    tvFocusable(shape = shape, focusedColor = focusGold, focusedWidth = 2.dp, scaleOnFocus = 1.0f)
}

/** A [FocusRequester] that asks for focus once it is attached, when [active]. */
@Composable
fun rememberInitialFocusRequester(active: Boolean = true, key: Any? = null): FocusRequester {
    val requester = remember { FocusRequester() }
    // A change of [active] or [key] restarts the retry loop, so focus can be requested again for
    // new content.
    LaunchedEffect(active, key) {
        if (!active) return@LaunchedEffect
        // The target may not be attached yet; retry on the following frames.
        repeat(INITIAL_FOCUS_ATTEMPTS) {
            // Each attempt waits for one frame first. The target is therefore tried on up to 12
            // later frames, then the request is silently dropped.
            withFrameNanos { }
            // [requestFocus] throws while the requester is not yet attached to a focus target, so
            // a throw counts as a failed attempt.
            val ok = runCatching { requester.requestFocus(); true }.getOrDefault(false)
            if (ok) return@LaunchedEffect
        }
    }
    return requester
}

/**
 * On TV the d-pad skips this element; elsewhere the modifier is unchanged.
 */
fun Modifier.tvNotFocusable(onTv: Boolean): Modifier =
    if (onTv) focusProperties { canFocus = false } else this

/**
 * Lets the d-pad leave a text field: up/down (and left/right when [horizontal])
 * move focus, and a centre press opens [keyboard] on release.
 */
fun Modifier.dpadEscapeTextField(
    focusManager: FocusManager,
    enabled: Boolean = true,
    horizontal: Boolean = false,
    keyboard: SoftwareKeyboardController? = null,
): Modifier {
    if (!enabled) return this
    // Preview runs before the text field sees the key, so the field cannot use up/down itself.
    return onPreviewKeyEvent { ev ->
        if (ev.key == Key.DirectionCenter) {
            if (ev.type == KeyEventType.KeyUp) keyboard?.show()
            return@onPreviewKeyEvent keyboard != null
        }
        if (ev.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
        val direction = when (ev.key) {
            Key.DirectionUp -> FocusDirection.Up
            Key.DirectionDown -> FocusDirection.Down
            Key.DirectionLeft -> if (horizontal) FocusDirection.Left else null
            Key.DirectionRight -> if (horizontal) FocusDirection.Right else null
            else -> null
        }
        // [moveFocus] returns false when no target exists in that direction. The key then stays
        // with the text field.
        if (direction != null) focusManager.moveFocus(direction) else false
    }
}

/** Back or Escape, on release. */
fun Modifier.dpadBackHandler(onBack: () -> Unit): Modifier = onKeyEvent { ev ->
    if (ev.type == KeyEventType.KeyUp && (ev.key == Key.Back || ev.key == Key.Escape)) {
        onBack()
        true
    } else {
        false
    }
}

/** OK / Enter on release; consumed when [onShow] returns true. */
fun Modifier.dpadShowControls(onShow: () -> Boolean): Modifier = onKeyEvent { ev ->
    if (ev.type != KeyEventType.KeyUp) return@onKeyEvent false
    // The release of an OK key is consumed only when [onShow] reports it acted.
    when (ev.key) {
        Key.Enter, Key.DirectionCenter, Key.NumPadEnter -> onShow()
        else -> false
    }
}

/** The digit of a number-row or numpad key code, or null. */
fun digitOfKeyCode(keyCode: Int): Int? = when (keyCode) {
    in android.view.KeyEvent.KEYCODE_0..android.view.KeyEvent.KEYCODE_9 ->
        keyCode - android.view.KeyEvent.KEYCODE_0
    in android.view.KeyEvent.KEYCODE_NUMPAD_0..android.view.KeyEvent.KEYCODE_NUMPAD_9 ->
        keyCode - android.view.KeyEvent.KEYCODE_NUMPAD_0
    else -> null
}

/**
 * The remote key table applied to one key code. Returns whether the key is
 * handled; with [perform] false nothing is invoked. [held] selects the larger
 * d-pad seek step.
 */
fun consumePlayerKeyCode(
    keyCode: Int,
    actions: PlayerRemoteActions,
    perform: Boolean = true,
    held: Boolean = false,
): Boolean {
    // While an overlay is open, nothing below runs. Digits, d-pad and zap keys return false here,
    // so the overlay receives them.
    if (actions.overlayOpen) {
        // With an overlay open only play/pause keys still reach the player.
        return when (keyCode) {
            android.view.KeyEvent.KEYCODE_HEADSETHOOK,
            android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            android.view.KeyEvent.KEYCODE_MEDIA_STOP,
            android.view.KeyEvent.KEYCODE_MEDIA_PLAY,
            android.view.KeyEvent.KEYCODE_MEDIA_PAUSE,
            -> { if (perform) actions.onPlayPause(); true }
            else -> false
        }
    }
    // D-pad left/right seek on VOD while the controls are hidden or the seek row
    // is focused; otherwise they are left to focus traversal.
    val seek = actions.onSeekBy
    val step = if (held) SEEK_STEP_HELD_MS else SEEK_STEP_MS
    // When this is false, left and right fall back to revealing hidden controls. With the controls
    // visible and the seek row unfocused, they return false and focus moves normally.
    val dpadSeeks = !actions.isLive && seek != null &&
        (!actions.controlsVisible || actions.seekRowFocused)
    // Digits on live TV go to channel-number entry.
    digitOfKeyCode(keyCode)?.let { n ->
        if (actions.isLive && actions.onDigit != null) {
            if (perform) actions.onDigit(n)
            return true
        }
    }
    return when (keyCode) {
        // With the controls visible, up and down are left to focus traversal. Otherwise live TV
        // zaps and VOD reveals the controls.
        android.view.KeyEvent.KEYCODE_DPAD_UP ->
            when {
                actions.controlsVisible -> false
                actions.isLive -> { if (perform) actions.onZapPrevious(); true }
                else -> { if (perform) actions.onShowControls(); true }
            }
        android.view.KeyEvent.KEYCODE_DPAD_DOWN ->
            when {
                actions.controlsVisible -> false
                actions.isLive -> { if (perform) actions.onZapNext(); true }
                else -> { if (perform) actions.onShowControls(); true }
            }
        android.view.KeyEvent.KEYCODE_DPAD_LEFT -> when {
            // [dpadSeeks] already requires [seek] to be non-null.
            dpadSeeks -> { if (perform) seek!!.invoke(-step); true }
            !actions.controlsVisible -> { if (perform) actions.onShowControls(); true }
            else -> false
        }
        android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> when {
            dpadSeeks -> { if (perform) seek!!.invoke(step); true }
            !actions.controlsVisible -> { if (perform) actions.onShowControls(); true }
            else -> false
        }
        android.view.KeyEvent.KEYCODE_DPAD_CENTER,
        android.view.KeyEvent.KEYCODE_ENTER,
        android.view.KeyEvent.KEYCODE_NUMPAD_ENTER,
        android.view.KeyEvent.KEYCODE_BUTTON_A,
        android.view.KeyEvent.KEYCODE_BUTTON_SELECT,
        -> when {
            // OK with the controls hidden reveals them.
            !actions.controlsVisible -> { if (perform) actions.onShowControls(); true }
            else -> false
        }
        android.view.KeyEvent.KEYCODE_HEADSETHOOK,
        android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
        android.view.KeyEvent.KEYCODE_MEDIA_STOP,
        android.view.KeyEvent.KEYCODE_MEDIA_PLAY,
        android.view.KeyEvent.KEYCODE_MEDIA_PAUSE,
        -> { if (perform) actions.onPlayPause(); true }
        // Menu keys open the channel list on live TV.
        android.view.KeyEvent.KEYCODE_MENU,
        256,
        ->
            if (actions.isLive && actions.onOpenChannelList != null) {
                if (perform) actions.onOpenChannelList.invoke()
                true
            } else {
                false
            }
        android.view.KeyEvent.KEYCODE_MEDIA_NEXT,
        android.view.KeyEvent.KEYCODE_PAGE_UP,
        android.view.KeyEvent.KEYCODE_CHANNEL_UP,
        ->
            if (actions.isLive) {
                if (perform) actions.onZapNext()
                true
            } else {
                false
            }
        android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS,
        android.view.KeyEvent.KEYCODE_PAGE_DOWN,
        android.view.KeyEvent.KEYCODE_CHANNEL_DOWN,
        android.view.KeyEvent.KEYCODE_LAST_CHANNEL,
        ->
            if (actions.isLive) {
                if (perform) actions.onZapPrevious()
                true
            } else {
                false
            }
        // Rewind and fast-forward always use the 30 s step, whether held or not.
        android.view.KeyEvent.KEYCODE_MEDIA_REWIND ->
            if (!actions.isLive && seek != null) {
                if (perform) seek.invoke(-SEEK_STEP_HELD_MS)
                true
            } else {
                false
            }
        android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ->
            if (!actions.isLive && seek != null) {
                if (perform) seek.invoke(SEEK_STEP_HELD_MS)
                true
            } else {
                false
            }
        // Info and guide keys open the short EPG on live TV.
        android.view.KeyEvent.KEYCODE_INFO,
        android.view.KeyEvent.KEYCODE_TV,
        android.view.KeyEvent.KEYCODE_GUIDE,
        ->
            if (actions.isLive && actions.onOpenShortEpg != null) {
                if (perform) actions.onOpenShortEpg.invoke()
                true
            } else {
                false
            }
        android.view.KeyEvent.KEYCODE_CAPTIONS ->
            if (actions.onOpenSubtitles != null) {
                if (perform) actions.onOpenSubtitles.invoke()
                true
            } else {
                false
            }
        else -> false
    }
}

/**
 * Decides when a raw hardware key acts: OK-type keys on release, other keys on
 * the first press, and held zap/seek keys on every [HELD_REPEAT_DIVIDER]-th
 * repeat. Returns whether the event is consumed.
 */
fun interceptPlayerHardwareKey(event: KeyEvent, actions: PlayerRemoteActions): Boolean {
    // Every event for a handled key is consumed, including presses and repeats that do not act, so
    // they never reach focus traversal. Only the [perform] flag decides whether anything is
    // invoked.
    val keyCode = event.keyCode
    val isDown = event.action == KeyEvent.ACTION_DOWN
    val repeat = event.repeatCount
    val isOkKey = keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
        keyCode == KeyEvent.KEYCODE_ENTER ||
        keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER ||
        keyCode == KeyEvent.KEYCODE_BUTTON_A ||
        keyCode == KeyEvent.KEYCODE_BUTTON_SELECT
    // Any fresh press while the controls are shown counts as interaction.
    if (isDown && repeat == 0 && actions.controlsVisible && !actions.overlayOpen) {
        actions.onInteraction()
    }
    val isZapKey = keyCode == KeyEvent.KEYCODE_CHANNEL_UP ||
        keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN ||
        keyCode == KeyEvent.KEYCODE_PAGE_UP ||
        keyCode == KeyEvent.KEYCODE_PAGE_DOWN
    val isSeekKey = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
        keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
        keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ||
        keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
    // A held zap or seek key acts on repeats 6, 12, 18, … and skips the rest, so holding it does
    // not fire on every auto-repeat.
    val zapRepeat = repeat > 0 && (isZapKey || isSeekKey) &&
        repeat % HELD_REPEAT_DIVIDER == 0
    // OK-type keys act only on an unrepeated release. Their press is still consumed without
    // acting, so a long press on OK never fires twice.
    val perform = if (isOkKey) {
        event.action == KeyEvent.ACTION_UP && repeat == 0
    } else {
        isDown && (repeat == 0 || zapRepeat)
    }
    // Any repeat selects the 30 s d-pad step. At repeat 6, d-pad right seeks +30 000 ms, where a
    // single press seeks +10 000 ms.
    return consumePlayerKeyCode(keyCode, actions, perform, held = repeat > 0)
}

/** Routes key-down events through [consumePlayerKeyCode] when [enabled]. */
fun Modifier.playerRemoteHandler(enabled: Boolean, actions: PlayerRemoteActions): Modifier {
    if (!enabled) return this
    // Every key-down, repeats included, acts here with the 10 s step. No repeat throttling applies
    // on this path.
    return onKeyEvent { ev ->
        if (ev.type != KeyEventType.KeyDown) return@onKeyEvent false
        consumePlayerKeyCode(ev.key.nativeKeyCode, actions)
    }
}

/** Scrolls [listState] to [focusedIndex] whenever it changes, if the index is in range. */
@Composable
fun TvLazyListFocusScrollEffect(listState: LazyListState, focusedIndex: Int, enabled: Boolean = true) {
    LaunchedEffect(focusedIndex, enabled) {
        // A negative index means nothing is focused, and the list is left where it is.
        if (!enabled || focusedIndex < 0) return@LaunchedEffect
        // Uses the item count from the last layout. Before the first layout this count is 0, so no
        // scroll happens until the index changes again.
        if (focusedIndex >= listState.layoutInfo.totalItemsCount) return@LaunchedEffect
        listState.animateScrollToItem(focusedIndex)
    }
}

/**
 * An unfocused element gets a 0 dp transparent border rather than no border modifier, so the chain
 * keeps the same shape either way.
 */
fun Modifier.focusBorder(
    focused: Boolean,
    color: Color = focusGold,
    width: Dp = 3.dp,
    shape: Shape = RoundedCornerShape(8.dp),
): Modifier = border(
    BorderStroke(if (focused) width else 0.dp, if (focused) color else Color.Transparent),
    shape,
)

@Composable
fun rememberClickInteractionSource(): MutableInteractionSource = remember { MutableInteractionSource() }
