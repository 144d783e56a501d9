/*
 * Lists the live channels that have an archive and opens a channel's catch-up screen. The rows
 * come from the library's stored live streams, filtered to tvArchive == 1. The catalog view model
 * refreshes those streams once when the screen appears, and new data then flows into the list on
 * its own. Each row shows the channel icon or a history icon. Choosing a row navigates to that
 * channel's catch-up windows route.
 */
package com.normerel.app.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.normerel.app.ui.components.LoungeCompactHeader
import com.normerel.app.R
import com.normerel.app.ui.components.PremiumBackdrop
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.adaptiveTvClickable
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.navyCard
import com.normerel.app.vm.CatalogViewModel
import com.normerel.app.vm.LibraryViewModel
import kotlinx.coroutines.flow.map

/**
 * The live channels that keep an archive; one opens its catch-up programmes.
 */
@Composable
fun CatchupBrowseScreen(onNavigate: (String) -> Unit, onBack: () -> Unit) {
    // Both view models come from Hilt and are scoped to this navigation destination.
    val library: LibraryViewModel = hiltViewModel()
    val catalog: CatalogViewModel = hiltViewModel()
    val profile = LocalWindowProfile.current
    // Keyed on Unit, so the sync runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { catalog.syncLiveStreams(null) }
    // remember keeps one flow across recompositions, because a new flow on each pass would restart
    // collection. The list starts empty until the first emission. For example, channels with
    // tvArchive 1, 0, 1 give two rows.
    val channels by remember {
        library.xtream.observeLiveStreams(null).map { all -> all.filter { it.tvArchive == 1 } }
    }.collectOnMain(emptyList())
    Box(Modifier.fillMaxSize()) {
        PremiumBackdrop()
        Column(Modifier.fillMaxSize()) {
            LoungeCompactHeader(stringResource(R.string.catch_up), profile, onBack)
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = profile.screenPadding, vertical = profile.verticalPadding),
                verticalArrangement = Arrangement.spacedBy(profile.itemSpacing),
            ) {
                // Keying by streamId keeps each row's state and focus with its channel when the
                // list changes, so the ids must be unique.
                items(channels, key = { it.streamId }) { s ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .adaptiveTvClickable(profile, shape = RoundedCornerShape(8.dp)) { onNavigate(catchupWindowsRoute(s.streamId)) }
                            .background(navyCard.copy(alpha = 0.6f), RoundedCornerShape(8.dp))
                            .padding(horizontal = 10.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // A channel whose icon URL is null or blank gets the history icon, drawn
                        // smaller.
                        if (!s.streamIcon.isNullOrBlank()) {
                            AsyncImage(model = s.streamIcon, contentDescription = null, modifier = Modifier.size(36.dp))
                        } else {
                            Icon(Icons.Default.History, contentDescription = null, tint = focusGold, modifier = Modifier.size(24.dp))
                        }
                        Text(s.name, color = Color.White, fontSize = profile.streamNameFont)
                    }
                }
            }
        }
    }
}
