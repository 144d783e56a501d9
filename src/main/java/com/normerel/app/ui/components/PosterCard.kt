/*
 * Draws a poster tile: a 2:3 image area with a favorite control, and a title of up to two lines
 * below it. The WindowProfile switches between two modes. On TV remotes the tile gets a thicker
 * focus border and a focus zoom, and the Menu key toggles the favorite, with a heart badge shown
 * only when favorited. Otherwise a tappable heart button sits in the top-right corner. A missing
 * or blank image URL falls back to a centered movie icon.
 */
package com.normerel.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.normerel.app.ui.responsive.tvClickable
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.theme.FocusGold
import com.normerel.app.ui.theme.LoungeTextMuted
import com.normerel.app.ui.theme.NavyCard

@Composable
fun PosterCard(
    title: String,
    imageUrl: String?,
    favorite: Boolean,
    profile: WindowProfile,
    onFavorite: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The same shape feeds the focus outline in tvClickable and the clip, so the border and the
    // clipped content share their rounded corners.
    val shape = RoundedCornerShape(12.dp)
    Column(modifier.fillMaxWidth()) {
        // Width fills the column and aspectRatio sets height from it, so a 120dp-wide tile is
        // 180dp tall. On TV the focus border is 3dp with a 1.08 scale; elsewhere it is 2dp with no
        // scaling.
        Box(
            Modifier.fillMaxWidth().aspectRatio(2f / 3f)
                .then(
                    if (profile.preferTvRemote) {
                        // On TV remotes the Menu key toggles the favorite state
                        val onKey = remember(onFavorite) {
                            fun(ev: androidx.compose.ui.input.key.KeyEvent): Boolean {
                                // Acting only on KeyUp makes one press toggle once, not once on
                                // down and again on up.
                                if (ev.type != KeyEventType.KeyUp) return false
                                // Returning false for other keys passes them on to other handlers,
                                // so D-pad navigation and selection still work.
                                if (ev.key != Key.Menu) return false
                                onFavorite()
                                return true
                            }
                        }
                        Modifier.onKeyEvent(onKey)
                    } else {
                        // An empty Modifier leaves the chain unchanged on touch layouts.
                        Modifier
                    }
                )
                .tvClickable(
                    shape = shape,
                    focusedColor = FocusGold,
                    focusedWidth = if (profile.preferTvRemote) 3.dp else 2.dp,
                    scaleOnFocus = if (profile.preferTvRemote) 1.08f else 1.0f,
                    onClick = onClick
                )
                .clip(shape)
                .background(NavyCard),
            contentAlignment = Alignment.TopStart
        ) {
            // isNullOrBlank treats null, empty and whitespace-only URLs alike and shows the
            // placeholder for all of them.
            if (!imageUrl.isNullOrBlank()) {
                // Crop fills the whole 2:3 box and trims the edges of images with another ratio.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                Icon(
                    Icons.Default.Movie,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(if (profile.isCompact) 28.dp else 36.dp),
                    tint = LoungeTextMuted
                )
            }
            // Touch layouts get a separate clickable heart. TV layouts skip it because the Menu
            // key toggles the favorite, so they only show a badge.
            if (!profile.preferTvRemote) {
                IconButton(
                    onClick = onFavorite,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(if (profile.isCompact) 32.dp else 36.dp)
                ) {
                    Icon(
                        if (favorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                        contentDescription = null,
                        modifier = Modifier.size(if (profile.isCompact) 16.dp else 20.dp),
                        tint = if (favorite) Color(0xFFFF5252) else Color.White
                    )
                }
            } else if (favorite) {
                // The badge appears only when favorited, and the padding keeps it 8dp clear of the
                // rounded corner.
                Icon(
                    Icons.Default.Favorite,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                        .size(18.dp),
                    tint = Color(0xFFFF5252)
                )
            }
        }
        // The title sits outside the clipped box, so it is not scaled-clipped or tinted by the
        // card background. Text longer than two lines ends in an ellipsis.
        Text(
            title,
            modifier = Modifier.padding(start = 2.dp, top = 6.dp, end = 2.dp),
            color = Color.White,
            fontSize = profile.labelFont,
            fontWeight = FontWeight.Medium,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
