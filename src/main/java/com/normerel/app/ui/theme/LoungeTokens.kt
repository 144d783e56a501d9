package com.normerel.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

// Lower-case names for the lounge palette of Color.kt, as the screens import them. A file of their
// own keeps their JVM getters apart from Color.kt's (getFocusGold for both focusGold and FocusGold).
val focusGold = FocusGold
val navyBg = NavyBg
val navyBgAlt = NavyBgAlt
val navySurface = NavySurface
val navyCard = NavyCard
val loungeTeal = LoungeTeal
val loungeOutline = LoungeOutline
val loungeSurface = LoungeSurface
val loungeTextMuted = LoungeTextMuted

// Width of a lounge row's outline.
val LoungeBorder = 2.dp

object LoungeShapes {
    val Row = RoundedCornerShape(10.dp)
}
