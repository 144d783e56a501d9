/*
 * Draws one row of a channel list, with a logo or a fallback TV glyph, the channel name, an
 * optional now/next line and a favourite heart. Sizes scale with the width class in WindowProfile.
 * A local focus flag, set by adaptiveTvClickable's focus callback, drives the background tint and
 * the name marquee. Favourites are toggled through onFavorite, either from a tappable heart or,
 * when the profile prefers a TV remote, from the Menu key, in which case the heart only shows
 * status.
 */
package com.normerel.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.WindowWidth
import com.normerel.app.ui.responsive.adaptiveTvClickable
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.ui.theme.navyBg
import com.normerel.app.ui.theme.navySurface

/**
 * Selection, favourite status and all actions belong to the caller; the only state kept here is
 * the focus flag, and every focus change is also forwarded through onFocus.
 */
@Composable
fun ChannelRow(
    name: String,
    iconUrl: String?,
    nowNext: String?,
    selected: Boolean,
    favorite: Boolean,
    profile: WindowProfile,
    onClick: () -> Unit,
    onFocus: (hasFocus: Boolean) -> Unit,
    onFavorite: () -> Unit
) {
    // The logo box grows with the width class, and the row height and fallback glyph size are
    // derived from it, e.g. Television gives a 52.dp box.
    val iconSize = when (profile.width) {
        WindowWidth.Compact -> 36.dp
        WindowWidth.Medium -> 40.dp
        WindowWidth.Expanded -> 44.dp
        WindowWidth.Television -> 52.dp
    }
    // Adds 12.dp around the icon, so a Compact row is 36 + 12 = 48.dp tall; the vertical padding
    // below uses 4.dp of that margin.
    val rowHeight = iconSize + 12.dp
    // Remembered per row and written only by the adaptiveTvClickable focus callback, so it follows
    // real focus rather than selection.
    var focused by remember { mutableStateOf(false) }
    // Selection wins over focus: a row that is both selected and focused keeps the gold tint at
    // 22% alpha instead of navySurface.
    val bg = when {
        selected -> focusGold.copy(alpha = 0.22f)
        focused -> navySurface
        else -> Color.Transparent
    }

    // The clickable and background come before the padding, so the whole row, padding included, is
    // both the hit area and the tinted area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(rowHeight)
            .adaptiveTvClickable(
                profile = profile,
                shape = RoundedCornerShape(8.dp),
                onFocus = { focused = it; onFocus(it) },
                onClick = onClick
            )
            .background(bg, RoundedCornerShape(8.dp))
            .then(
                // On TV remotes the Menu key toggles the favourite
                if (profile.preferTvRemote) Modifier.onKeyEvent { ev ->
                    if (ev.type == KeyEventType.KeyUp && ev.key == Key.Menu) {
                        // Acts only on KeyUp of Menu and returns true to consume it; the KeyDown
                        // and every other key return false and pass on.
                        onFavorite()
                        true
                    } else false
                } else Modifier
            )
            .padding(horizontal = 6.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Box(
            modifier = Modifier
                .size(iconSize)
                .background(navyBg.copy(alpha = 0.7f), RoundedCornerShape(6.dp)),
            contentAlignment = Alignment.Center
        ) {
            // A null or blank URL falls back to the LiveTv glyph at half the box size, e.g. 26.dp
            // on Television.
            if (!iconUrl.isNullOrBlank()) {
                // The image is inset 3.dp inside the box, and Fit keeps the logo's aspect ratio,
                // so a wide logo is letterboxed rather than cropped.
                AsyncImage(
                    model = iconUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .size(iconSize)
                        .padding(3.dp),
                    contentScale = ContentScale.Fit
                )
            } else {
                Icon(
                    imageVector = Icons.Default.LiveTv,
                    contentDescription = null,
                    modifier = Modifier.size(iconSize * 0.5f),
                    tint = focusGold
                )
            }
        }
        // weight(1f) gives the text all the width left after the logo and heart, which bounds how
        // far a long name can extend.
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // When the row is selected or focused, ellipsis is turned off and the name scrolls as
            // a marquee so its full text comes into view; other rows cut it with an ellipsis.
            Text(
                text = name,
                color = Color.White,
                fontSize = profile.streamNameFont,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                maxLines = 1,
                overflow = if (selected || focused) TextOverflow.Visible else TextOverflow.Ellipsis,
                modifier = if (selected || focused) Modifier.basicMarquee() else Modifier
            )
            // A null or blank now/next value drops the second line entirely, and the name then
            // centres alone in the row.
            if (!nowNext.isNullOrBlank()) {
                Text(
                    text = nowNext,
                    color = loungeTextMuted,
                    fontSize = profile.streamSubFont,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // Touch or pointer profiles get a clickable heart: 28.dp button with a 14.dp icon when
        // compact, otherwise 32.dp with 18.dp.
        if (!profile.preferTvRemote) {
            IconButton(onClick = onFavorite, modifier = Modifier.size(if (profile.isCompact) 28.dp else 32.dp)) {
                Icon(
                    if (favorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                    contentDescription = null,
                    modifier = Modifier.size(if (profile.isCompact) 14.dp else 18.dp),
                    tint = if (favorite) Color(0xFFFF5252) else loungeTextMuted
                )
            }
        } else {
            // Remote profiles show a plain, non-clickable 16.dp heart, because the Menu key
            // handler above does the toggling.
            Icon(
                if (favorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = if (favorite) Color(0xFFFF5252) else loungeTextMuted
            )
        }
    }
}
