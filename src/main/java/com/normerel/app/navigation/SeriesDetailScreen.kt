/*
 * Renders one series from the detail view model in three states: the content once detail is
 * present, otherwise the error message, otherwise a centred spinner. The content is a single
 * LazyColumn with a header item holding the cover and the non-blank metadata, followed, for each
 * season, by a keyed title row and one keyed row per episode. Tapping an episode builds a player
 * route from its id, the series playback kind and its normalised container extension.
 */
package com.normerel.app.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.normerel.app.ui.components.LoungeCompactHeader
import com.normerel.app.R
import com.normerel.app.ui.components.PremiumBackdrop
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.adaptiveTvClickable
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.ui.theme.navyCard
import com.normerel.app.vm.SeriesDetailViewModel
import com.normerel.domain.model.Episode
import com.normerel.domain.model.SeriesDetail
import com.normerel.player.PlaybackKind
import com.normerel.player.PlaybackUrlFactory

/**
 * One series: cover, plot and credits, then every season (in the repository's order) with its
 * episodes; an episode opens the player.
 */
@Composable
fun SeriesDetailScreen(onNavigate: (String) -> Unit, onBack: () -> Unit) {
    val vm: SeriesDetailViewModel = hiltViewModel()
    val profile = LocalWindowProfile.current
    // Both are read with collectAsState and no initial value, so each is a StateFlow with a
    // current value; detail wins over error when both are set.
    val detail by vm.detail.collectAsState()
    val error by vm.error.collectAsState()
    Box(Modifier.fillMaxSize()) {
        PremiumBackdrop()
        Column(Modifier.fillMaxSize()) {
            LoungeCompactHeader(detail?.name ?: stringResource(R.string.series), profile, onBack)
            // detail and error are delegated properties and cannot be smart-cast, so detail is
            // copied into a local d for the null check, and error is read with orEmpty instead.
            val d = detail
            when {
                d != null -> SeriesDetailContent(d, profile) { ep ->
                    onNavigate(playerRoute(ep.id, PlaybackKind.SERIES.name, PlaybackUrlFactory.normalizeExtension(ep.containerExtension)))
                }
                error != null -> Text(error.orEmpty(), color = Color.White, modifier = Modifier.padding(profile.screenPadding))
                else -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = focusGold)
                }
            }
        }
    }
}

@Composable
private fun SeriesDetailContent(d: SeriesDetail, profile: WindowProfile, onEpisode: (Episode) -> Unit) {
    val seasonLabel = stringResource(R.string.series_season_label)
    val episodesLabel = stringResource(R.string.series_episode_count)
    val defaultTitle = stringResource(R.string.series_default_episode_title)
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = profile.screenPadding, vertical = profile.verticalPadding),
        verticalArrangement = Arrangement.spacedBy(profile.itemSpacing),
    ) {
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(profile.groupSpacing)) {
                // Width is two thirds of the poster cell height and the aspect ratio is 2:3, so
                // the cover ends up exactly posterCellHeight tall: with a 180 dp cell it is 120 dp
                // wide and 180 dp high.
                Box(
                    Modifier
                        .width(profile.posterCellHeight * (2f / 3f))
                        .aspectRatio(2f / 3f)
                        .clip(RoundedCornerShape(12.dp))
                        .background(navyCard),
                ) {
                    // A null or blank cover URL shows a muted movie icon on the card colour
                    // instead of loading an image.
                    if (!d.cover.isNullOrBlank()) {
                        AsyncImage(model = d.cover, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
                    } else {
                        Icon(Icons.Default.Movie, contentDescription = null, tint = loungeTextMuted,
                            modifier = Modifier.align(Alignment.Center).size(28.dp))
                    }
                }
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Nulls and blanks are dropped before joining: genre "Drama", no release date
                    // and rating "7.5" give "Drama · 7.5"; if all three are missing the line is
                    // omitted.
                    val meta = listOfNotNull(d.genre, d.releaseDate, d.rating).filter { it.isNotBlank() }
                    if (meta.isNotEmpty()) Text(meta.joinToString(" · "), color = loungeTextMuted, fontSize = profile.labelFont)
                    // Plot, cast and director each appear only when non-blank, and cast and
                    // director get their localized label prefixed.
                    d.plot?.takeIf { it.isNotBlank() }?.let { Text(it, color = Color.White, fontSize = profile.bodyFont) }
                    d.cast?.takeIf { it.isNotBlank() }?.let {
                        Text("${stringResource(R.string.series_cast)}: $it", color = loungeTextMuted, fontSize = profile.labelFont)
                    }
                    d.director?.takeIf { it.isNotBlank() }?.let {
                        Text("${stringResource(R.string.series_director)}: $it", color = loungeTextMuted, fontSize = profile.labelFont)
                    }
                }
            }
        }
        // Seasons are emitted in the iteration order of episodesBySeason. Keys are prefixed per
        // kind so a season number and an episode id never clash, but a season or episode id
        // repeated within the list would give LazyColumn a duplicate key, which it rejects at
        // runtime.
        d.episodesBySeason.forEach { (season, episodes) ->
            item(key = "season-$season") {
                Row(Modifier.fillMaxWidth().padding(top = profile.groupSpacing), verticalAlignment = Alignment.CenterVertically) {
                    Text("$seasonLabel $season", color = focusGold, fontSize = profile.titleFont, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.weight(1f))
                    // Shows how many episodes the season holds: the count label followed by ": 10"
                    // for ten episodes.
                    Text("$episodesLabel: ${episodes.size}", color = loungeTextMuted, fontSize = profile.labelFont)
                }
            }
            items(episodes, key = { "episode-${it.id}" }) { ep ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .adaptiveTvClickable(profile, shape = RoundedCornerShape(8.dp)) { onEpisode(ep) }
                        .background(navyCard.copy(alpha = 0.6f), RoundedCornerShape(8.dp))
                        .padding(horizontal = 10.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // A missing episode number leaves an empty cell; a null or blank title falls
                    // back to the localized default episode title.
                    Text(ep.episodeNum ?: "", color = loungeTextMuted, fontSize = profile.streamNameFont)
                    Text(ep.title?.takeIf { it.isNotBlank() } ?: defaultTitle, color = Color.White, fontSize = profile.streamNameFont)
                }
            }
        }
    }
}
