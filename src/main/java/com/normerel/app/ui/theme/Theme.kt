/*
 * Wraps composable content in one fixed dark Material 3 theme, combining the lounge color scheme
 * with the shared TsTypography.
 */
package com.normerel.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Slots not listed keep darkColorScheme defaults; error uses the same hex value as Danger.
 */
private val LoungeDarkScheme =
    darkColorScheme(
        primary = FocusGold,
        onPrimary = NavyBg,
        primaryContainer = FocusGoldDim,
        secondary = LoungeTeal,
        onSecondary = NavyBg,
        tertiary = LoungeBlue,
        background = NavyBg,
        onBackground = Color.White,
        surface = NavySurface,
        onSurface = Color.White,
        surfaceVariant = NavyCard,
        onSurfaceVariant = LoungeTextMuted,
        error = Color(0xFFFF6B6B),
        onError = Color.Black,
        outline = LoungeOutline,
    )

@Composable
fun NormeRelLoungeTheme(content: @Composable () -> Unit) {
    // No light variant or system setting is checked, so content always gets this dark scheme.
    MaterialTheme(
        colorScheme = LoungeDarkScheme,
        typography = TsTypography,
        content = content,
    )
}
