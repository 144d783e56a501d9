package com.normerel.app.navigation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.normerel.app.R
import com.normerel.app.ui.responsive.tvClickable
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.theme.FocusGold
import com.normerel.app.ui.theme.LoungeSurface
import com.normerel.app.ui.theme.LoungeTextMuted
import com.normerel.domain.model.RemotePlaylist
import com.normerel.domain.model.RemotePlaylistKind

/**
 * One saved playlist in the account list: kind icon, name, an "active" label when
 * [selected], and a lock icon when the playlist is PIN-protected.
 */
@Composable
private fun PlaylistRow(
    playlist: RemotePlaylist,
    profile: WindowProfile,
    enabled: Boolean,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The click and focus modifier uses the same 12.dp radius as the card shape, so the focus
    // outline follows the rounded corners. Only the selected row gets a border.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .height(if (profile.isCompact) 72.dp else 84.dp)
            .tvClickable(enabled, RoundedCornerShape(12.dp), onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = LoungeSurface),
        border = if (selected) BorderStroke(1.dp, FocusGold) else null,
    ) {
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Only M3U playlists get the Movie icon; every other kind falls back to LiveTv. The
            // null description keeps screen readers on the name text.
            Icon(
                imageVector = if (playlist.kind == RemotePlaylistKind.M3U) Icons.Default.Movie else Icons.Default.LiveTv,
                contentDescription = null,
                modifier = Modifier.size(if (profile.isCompact) 20.dp else 24.dp),
                tint = FocusGold,
            )
            // weight(1f) gives the name all width left after the icons and label. A long name
            // shrinks instead of pushing the label and lock out of the row.
            Text(
                text = playlist.name,
                modifier = Modifier.weight(1f),
                color = Color.White,
                fontSize = profile.bodyFont,
                fontWeight = FontWeight.SemiBold,
            )
            if (selected) {
                Text(
                    text = stringResource(R.string.active_account),
                    color = FocusGold,
                    fontSize = profile.labelFont,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // Shown whether or not the row is selected, so an active locked playlist shows both
            // the label and the lock.
            if (playlist.hasPin) {
                Icon(
                    imageVector = Icons.Default.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = LoungeTextMuted,
                )
            }
        }
    }
}
