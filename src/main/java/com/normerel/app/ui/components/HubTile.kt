/*
 * Draws two kinds of home-hub buttons: a large tile with a gradient fill and a smaller chip with a
 * flat fill. Both take their sizes, fonts and compact or TV-remote flags from a WindowProfile, so
 * the same call adapts to the current window. Both are made clickable through tvClickable with a
 * gold focus outline. The caller supplies the colour, label, icon and click action, and neither
 * composable keeps any state of its own.
 */
package com.normerel.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.tvClickable
import com.normerel.app.ui.theme.FocusGold

/**
 * The tile's height is the profile's main tile size and its width is 1.35 times that, so a 100.dp
 * size gives a 135.dp by 100.dp tile. The label is cut to one line with an ellipsis.
 */
@Composable
fun HubTile(
    icon: ImageVector,
    label: String,
    color: Color,
    profile: WindowProfile,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val w = profile.homeMainTileSize
    // tvClickable comes before clip, so only the modifiers after clip, the background and padding,
    // are cut to the rounded shape. With preferTvRemote the focused tile scales by 1.08 with a
    // 3.dp outline; otherwise it stays at scale 1 with 2.dp.
    Column(
        modifier = modifier
            .width(w * 1.35f)
            .height(w)
            .tvClickable(
                shape = RoundedCornerShape(18.dp),
                focusedColor = FocusGold,
                focusedWidth = if (profile.preferTvRemote) 3.dp else 2.dp,
                scaleOnFocus = if (profile.preferTvRemote) 1.08f else 1f,
                onClick = onClick,
            )
            .clip(RoundedCornerShape(18.dp))
            .background(
                Brush.verticalGradient(
                    listOf(color.copy(alpha = 0.95f), color.copy(alpha = 0.62f)),
                ),
            )
            .padding(if (profile.isCompact) 8.dp else 12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon has a null content description, so accessibility services treat it as
        // decorative and rely on the label.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(profile.homeMainTileIcon),
            tint = Color.White,
        )
        Spacer(Modifier.height(if (profile.isCompact) 4.dp else 8.dp))
        Text(
            text = label,
            color = Color.White,
            fontSize = profile.bodyFont,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * The chip is sized directly by the profile's small-tile width and height, uses a flat fill at
 * 0.92 alpha and scales by only 1.06 on focus. Its label may wrap to two lines.
 */
@Composable
fun HubActionChip(
    icon: ImageVector?,
    label: String,
    color: Color,
    profile: WindowProfile,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .width(profile.homeSmallTileWidth)
            .height(profile.homeSmallTileHeight)
            .tvClickable(
                shape = RoundedCornerShape(12.dp),
                focusedColor = FocusGold,
                focusedWidth = if (profile.preferTvRemote) 3.dp else 2.dp,
                scaleOnFocus = if (profile.preferTvRemote) 1.06f else 1f,
                onClick = onClick,
            )
            .clip(RoundedCornerShape(12.dp))
            .background(color.copy(alpha = 0.92f))
            .padding(horizontal = 6.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // When icon is null, only the label shows, still centred by the column.
        if (icon != null) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(if (profile.isCompact) 14.dp else 18.dp),
                tint = Color.White,
            )
        }
        Text(
            text = label,
            color = Color.White,
            fontSize = profile.labelFont,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
