package com.normerel.app.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.normerel.app.ui.responsive.adaptiveTvClickable
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.loungeOutline
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.ui.theme.navyCard

/**
 * Extends RowScope so weight(1f) can split the row evenly. Each pill takes an equal share,
 * whatever its label length.
 */
@Composable
private fun RowScope.SegmentPill(
    text: String,
    selected: Boolean,
    profile: WindowProfile,
    onClick: () -> Unit,
) {
    // Text colour switches with the background so the label stays readable on both the gold and
    // navy fills.
    val bg = if (selected) focusGold else navyCard
    val fg = if (selected) Color.Black else Color.White
    // Corner radius 18.dp is half the 36.dp height, so the ends are fully round. Change both
    // together.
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
 * Only text, cursor, border and label colours are set. The rest keep the OutlinedTextFieldDefaults
 * values.
 */
@Composable
private fun parentalFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor         = Color.White,
    unfocusedTextColor       = Color.White,
    cursorColor              = focusGold,
    focusedBorderColor       = focusGold,
    unfocusedBorderColor     = loungeOutline,
    focusedLabelColor        = focusGold,
    unfocusedLabelColor      = loungeTextMuted,
)
