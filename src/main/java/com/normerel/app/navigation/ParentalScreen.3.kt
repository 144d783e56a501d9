package com.normerel.app.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.adaptiveTvClickable
import com.normerel.app.ui.responsive.tvFocusRingOnly
import com.normerel.app.ui.theme.FocusGold
import com.normerel.app.ui.theme.NavyCard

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
    // The locked flag drives the background, text colour, font weight and icon together, so all
    // four always change as one.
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
        // Weight 1 makes the name take only the width left after the lock icon, so a long name is
        // cut to one line with an ellipsis instead of pushing the icon out.
        Text(
            text = name,
            color = fg,
            fontSize = profile.bodyFont,
            fontWeight = if (locked) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
        )
        if (locked) {
            Icon(
                imageVector = Icons.Default.Lock,
                contentDescription = null,
                tint = Color.Black,
                modifier = Modifier.size(if (profile.isCompact()) 16.dp else 18.dp)
            )
        }
    }
}

/**
 * Gold header button with black bold label; its height shrinks from 40 to 34 dp on compact
 * profiles.
 */
@Composable
private fun HeaderPill(
    text: String,
    profile: WindowProfile,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(12.dp)
    // Padding comes first in the chain, so the 4 dp end gap sits outside both the gold fill and
    // the focus ring.
    val modifier = Modifier
        .padding(end = 4.dp)
        .height(if (profile.isCompact()) 34.dp else 40.dp)
        .background(FocusGold, shape)
        .tvFocusRingOnly(shape = shape, color = Color.White)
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
