/*
 * Draws a single-line search box whose focus and editing behaviour depend on
 * `profile.preferTvRemote`. Outside TV mode the inner text field is editable from the start and
 * behaves like an ordinary field. In TV mode the outer box takes focus first, and a centre or
 * Enter key release sets `editing`, which lets the text field become focusable. An effect then
 * moves focus into the field and shows the soft keyboard. When the field loses focus, editing ends
 * and the outer box becomes the focus target again, while the border and icon turn gold whenever
 * the box or the field holds focus.
 */
package com.normerel.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.dpadEscapeTextField
import com.normerel.app.ui.theme.FocusGold
import com.normerel.app.ui.theme.LoungeOutline
import com.normerel.app.ui.theme.LoungeSurface
import com.normerel.app.ui.theme.LoungeTextMuted

/**
 * Single-line search field that can be driven by a TV remote.
 */
@Composable
fun RemoteSearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    placeholder: String,
    profile: WindowProfile,
    modifier: Modifier = Modifier,
    height: Dp = if (profile.isCompact) 40.dp else 42.dp,
    fontSize: TextUnit = profile.labelFont,
    cornerRadius: Dp = 8.dp,
    iconSize: Dp = 12.dp,
    horizontalPadding: Dp = 6.dp,
) {
    val tvMode = profile.preferTvRemote
    // Starts true outside TV mode so the field can take focus at once. In TV mode it starts false,
    // so D-pad navigation lands on the outer box instead of the text field.
    var editing by remember { mutableStateOf(!tvMode) }
    // Focus can sit on two different nodes, the outer box in TV mode and the text field, so each
    // has its own flag; `highlighted` combines them with OR.
    var boxFocused by remember { mutableStateOf(false) }
    var fieldFocused by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val shape = RoundedCornerShape(cornerRadius)
    val highlighted = boxFocused || fieldFocused

    // Re-runs each time `editing` changes, but acts only when TV mode is on and `editing` has just
    // become true.
    LaunchedEffect(editing) {
        if (tvMode && editing) {
            // Waits for the next frame, so the focus request comes after the recomposition in
            // which the field's `canFocus` reads the new `editing` value.
            withFrameNanos { }
            // Any exception from `requestFocus` is caught, so a failed request still goes on to
            // show the keyboard.
            runCatching { focusRequester.requestFocus() }
            keyboard?.show()
        }
    }

    // The caller's modifier comes first, then the size, background and border; the border is 2 dp
    // gold when highlighted, otherwise 1 dp outline.
    val baseModifier = modifier
        .height(height)
        .background(LoungeSurface, shape)
        .border(
            width = if (highlighted) 2.dp else 1.dp,
            color = if (highlighted) FocusGold else LoungeOutline,
            shape = shape,
        )

    // Only in TV mode is the box itself focusable and listening for keys; otherwise an empty
    // Modifier adds nothing.
    val remoteModifier = if (tvMode) {
        Modifier
            .onFocusChanged { boxFocused = it.isFocused }
            .onKeyEvent { event ->
                if (!boxFocused || editing) return@onKeyEvent false
                // Returning false when the box is unfocused or already editing leaves the key
                // unconsumed, so typing and navigation reach the text field.
                when (event.key) {
                    Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> {
                        // Both key down and key up are consumed, but only the release starts
                        // editing. For example, pressing Enter: KeyDown returns true with no
                        // change, then KeyUp sets `editing` to true and triggers the effect above.
                        if (event.type == KeyEventType.KeyUp) {
                            editing = true
                        }
                        // Consuming the KeyDown as well stops the press from reaching other
                        // handlers before the release.
                        true
                    }
                    else -> false
                }
            }
            .focusable()
    } else {
        Modifier
    }

    Box(
        modifier = baseModifier.then(remoteModifier),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Default.Search,
                null,
                modifier = Modifier.size(iconSize),
                tint = if (highlighted) FocusGold else LoungeTextMuted,
            )
            Spacer(Modifier.width(4.dp))
            // In TV mode the field is focusable only while `editing` is true. The
            // `dpadEscapeTextField` modifier is passed the focus manager, the mode, whether the
            // query is empty and the keyboard controller.
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .focusRequester(focusRequester)
                    .focusProperties { canFocus = editing }
                    .dpadEscapeTextField(focusManager, tvMode, query.isEmpty(), keyboard)
                    .onFocusChanged {
                        // Feeds `highlighted`, so the border and icon stay gold while the text
                        // field has focus.
                        fieldFocused = it.isFocused
                        // Leaving the field in TV mode ends editing, which makes the field
                        // unfocusable again until the next centre or Enter release on the box.
                        if (tvMode && !it.isFocused) editing = false
                    },
                textStyle = TextStyle(color = Color.White, fontSize = fontSize),
                singleLine = true,
                cursorBrush = SolidColor(FocusGold),
                decorationBox = { inner ->
                    androidx.compose.foundation.layout.Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // The placeholder shows only while the query is empty and is cut to one
                        // line with an ellipsis.
                        if (query.isEmpty()) {
                            Text(
                                placeholder,
                                color = LoungeTextMuted,
                                fontSize = fontSize,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                        // Drawn after the placeholder, so the editable text and cursor sit on top
                        // of it in the same box.
                        inner()
                    }
                },
            )
        }
    }

}
