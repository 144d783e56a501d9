/*
 * Shows a fading "now playing" card with a channel name and an optional position label at the top
 * centre of its box. The caller owns `visible`; a coroutine timer only asks the caller to hide the
 * card through `onHide`.
 */
package com.normerel.app.ui.tv

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.theme.FocusGold
import com.normerel.app.ui.theme.NavyBg
import kotlinx.coroutines.delay

/**
 * Compact “now playing” strip after channel zap.
 * Hides itself via [onHide] once [autoHideMs] has passed while visible.
 */
@Composable
fun ChannelZapBanner(
    visible: Boolean,
    channelName: String,
    positionLabel: String?,
    profile: WindowProfile,
    onHide: () -> Unit,
    modifier: Modifier = Modifier,
    autoHideMs: Long = 2800L,
) {
    // A change to any key cancels the pending delay and starts a fresh one, so zapping again while
    // the banner is showing restarts the countdown. `autoHideMs` and `onHide` are not keys, so new
    // values are picked up only on the next restart.
    LaunchedEffect(visible, channelName, positionLabel) {
        // When hidden, no timer runs; turning visible again relaunches the effect.
        if (!visible) return@LaunchedEffect
        delay(autoHideMs)
        // The card stays on screen until the caller sets `visible` to false, which then plays the
        // fade-out.
        onHide()
    }
    Box(modifier = modifier) {
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The 0.88 alpha leaves the navy background slightly translucent.
            Column(
                modifier = Modifier
                    .background(
                        color = NavyBg.copy(alpha = 0.88f),
                        shape = RoundedCornerShape(12.dp),
                    )
                    .padding(horizontal = 20.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = channelName,
                    color = Color.White,
                    fontSize = profile.bodyFont,
                    fontWeight = FontWeight.Bold,
                )
                // A null, empty or whitespace-only label drops the second row, leaving only the
                // bold channel name.
                if (!positionLabel.isNullOrBlank()) {
                    Text(
                        text = positionLabel,
                        color = FocusGold,
                        fontSize = profile.labelFont,
                    )
                }
            }
        }
    }
}
