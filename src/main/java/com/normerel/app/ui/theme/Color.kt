package com.normerel.app.ui.theme

import androidx.compose.ui.graphics.Color

// ─── Lounge palette (single source) ─────────────────────────────────────────
// Deep navy background, teal/blue action colors, warm-gold focus accent.
val NavyBg = Color(0xFF070B14)
val NavyBgAlt = Color(0xFF10182C)
val NavySurface = Color(0xFF141C2C)
val NavyCard = Color(0xFF1A2238)

/**
 * FocusGold is the scheme's primary, so any Material component that defaults to primary picks it
 * up; changing it restyles those too.
 */
val FocusGold = Color(0xFFE8C97A)
val FocusGoldDim = Color(0xFFB89A4A)

val TileLive = Color(0xFF8B2E3A)
val TileMovies = Color(0xFF2C3E8C)
val TileSeries = Color(0xFF5C2D6E)
val TileCatchup = Color(0xFF0E6B6B)
val TileDevice = Color(0xFF1E3A5F)
val TilePlaylists = Color(0xFF2D4A6E)
val TileParental = Color(0xFF3D4A6B)
val TileRefresh = Color(0xFF2A4A5C)

val LoungeTeal = Color(0xFF00C8C8)
val LoungeTealDim = Color(0xFF007A7A)
val LoungeBlue = Color(0xFF1E6BFF)
val LoungeBlueBright = Color(0xFF2B8CFF)

val LoungeOutline = Color(0xFF2A3548)
/**
 * Used as onSurfaceVariant, so secondary text drawn on NavyCard surfaces takes this tone.
 */
val LoungeTextMuted = Color(0xFF8A93A8)

// ─── Alias constants ────────────────────────────────────────────────────────
// These names map onto the single-source palette above so both stay in sync.
val LoungeBlack = NavyBg
val LoungeSurface = NavySurface
val LoungeCard = NavyCard
val LoungeTextDim = LoungeTextMuted
val LoungeStroke = LoungeOutline
val LoungeBorderStrong = Color(0xFF3E4A62)
val LoungeSurface1 = NavySurface
val LoungeAmber = FocusGold
val TextPrimary = Color(0xFFF2F4F8)
val TextMuted = LoungeTextMuted
val LoungePaper1 = TextPrimary
val Cream = Color(0xFFF3EBD8)
val Danger = Color(0xFFFF6B6B)
val TsErrorDark = Danger
