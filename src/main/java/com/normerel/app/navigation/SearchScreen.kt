/*
 * Builds a search screen over three catalogue flows: it starts syncing live, film and series data
 * once, observes them from the repository, and filters each list in memory by the typed text on
 * every recomposition. Films and series are gathered across all their categories by switching to a
 * fresh per-category observation whenever the category list changes. Each match list feeds one
 * results section of a single LazyColumn, and a tap routes to the player or to series detail. Live
 * channels first pass the parental unlocker, whose dialog is composed over the screen.
 */
package com.normerel.app.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.normerel.app.ui.components.LoungeCompactHeader
import com.normerel.app.R
import com.normerel.app.ui.components.PremiumBackdrop
import com.normerel.app.ui.components.RemoteSearchField
import com.normerel.app.ui.parental.ParentalUnlockDialog
import com.normerel.app.ui.parental.rememberParentalUnlocker
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.adaptiveTvClickable
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.vm.CatalogViewModel
import com.normerel.app.vm.LibraryViewModel
import com.normerel.domain.repository.XtreamRepository
import com.normerel.player.PlaybackKind
import com.normerel.player.PlaybackUrlFactory
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.flatMapLatest

/**
 * The catalogue's live channels, films and series whose names hold the query; a live channel opens
 * behind the parental gate.
 */
@Composable
fun SearchScreen(navController: NavHostController, onBack: () -> Unit) {
    // Both view models come from Hilt for this destination; library supplies the repository flows
    // and catalog the sync calls.
    val library: LibraryViewModel = hiltViewModel()
    val catalog: CatalogViewModel = hiltViewModel()
    val parental = rememberParentalUnlocker()
    val profile = LocalWindowProfile.current
    // rememberSaveable keeps the typed text across configuration changes, so the results come back
    // without retyping.
    var query by rememberSaveable { mutableStateOf("") }

    // Keyed on Unit, the effect runs once when the screen enters composition, not on each
    // keystroke, so typing never starts another sync.
    LaunchedEffect(Unit) {
        catalog.syncLiveStreams(null)
        catalog.syncVodStreams(null)
        catalog.syncSeries(null)
    }
    // remember keeps one flow instance for the screen; building the flow inline would hand
    // collectAsState a new flow on every recomposition and restart collection. Each list is empty
    // until its flow first emits.
    val live by remember { library.xtream.observeLiveStreams(null) }.collectAsState(emptyList())
    val films by remember { allVodStreams(library.xtream) }.collectAsState(emptyList())
    val series by remember { allSeries(library.xtream) }.collectAsState(emptyList())

    val liveTitle = stringResource(R.string.live_tv)
    val filmsTitle = stringResource(R.string.movies)
    val seriesTitle = stringResource(R.string.series)
    // Trimming makes surrounding spaces irrelevant: typing "  news " searches for "news", which
    // matches "Evening News" because the comparison ignores case. An empty or all-space query
    // matches nothing, so every section stays hidden.
    val q = query.trim()
    fun matches(name: String) = q.isNotEmpty() && name.contains(q, ignoreCase = true)

    Box(Modifier.fillMaxSize()) {
        PremiumBackdrop()
        Column(Modifier.fillMaxSize()) {
            LoungeCompactHeader(stringResource(R.string.search), profile, onBack)
            Column(Modifier.fillMaxSize().padding(horizontal = profile.screenPadding)) {
                RemoteSearchField(
                    query = query,
                    onQueryChange = { query = it },
                    placeholder = stringResource(R.string.search),
                    profile = profile,
                    modifier = Modifier.fillMaxWidth(),
                )
                LazyColumn(
                    Modifier.fillMaxSize().padding(top = profile.itemSpacing),
                    verticalArrangement = Arrangement.spacedBy(profile.itemSpacing),
                ) {
                    // A live channel navigates only inside the unlock callback, after the parental
                    // check for its stream and category passes; films and series navigate at once.
                    // Films default their container extension to mp4, while live streams pass no
                    // default.
                    results(liveTitle, live.filter { matches(it.name) }, { it.name }, profile) { s ->
                        parental.unlock(s.streamId, s.categoryId) {
                            navController.navigate(playerRoute(s.streamId, PlaybackKind.LIVE.name, PlaybackUrlFactory.normalizeExtension(s.containerExtension)))
                        }
                    }
                    results(filmsTitle, films.filter { matches(it.name) }, { it.name }, profile) { v ->
                        navController.navigate(playerRoute(v.streamId, PlaybackKind.VOD.name, PlaybackUrlFactory.normalizeExtension(v.containerExtension, "mp4")))
                    }
                    results(seriesTitle, series.filter { matches(it.name) }, { it.name }, profile) { s ->
                        navController.navigate(seriesDetailRoute(s.seriesId))
                    }
                }
            }
        }
        // Composed last in the Box, so whatever the unlock dialog shows is drawn above the
        // results.
        ParentalUnlockDialog(parental)
    }
}

/** A section title and its matches; nothing when none match. */
private fun <T> LazyListScope.results(
    title: String,
    matches: List<T>,
    name: (T) -> String,
    profile: WindowProfile,
    onOpen: (T) -> Unit,
) {
    // An empty match list adds no items at all, so a section with no hits leaves no orphan title.
    if (matches.isEmpty()) return
    item {
        Text(
            title,
            color = focusGold,
            fontSize = profile.labelFont,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(top = profile.itemSpacing),
        )
    }
    // Rows carry no key, so they are identified by position. The click modifier comes before the
    // padding, so the whole padded row responds to a tap.
    items(matches) { m ->
        Text(
            name(m),
            color = Color.White,
            fontSize = profile.bodyFont,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .fillMaxWidth()
                .adaptiveTvClickable(profile, RoundedCornerShape(8.dp)) { onOpen(m) }
                .padding(horizontal = 10.dp, vertical = 10.dp),
        )
    }
}

/** The films of every category; the repository observes them one category at a time. */
@OptIn(ExperimentalCoroutinesApi::class)
private fun allVodStreams(xtream: XtreamRepository) =
    xtream.observeVodCategories().flatMapLatest { categories ->
        everyCategory(categories.map { it.categoryId }, xtream::observeVodStreams)
    }

/**
 * Same pattern as the films: each new series category list cancels the previous combined
 * observation through flatMapLatest and starts one over the new category ids.
 */
@OptIn(ExperimentalCoroutinesApi::class)
private fun allSeries(xtream: XtreamRepository) =
    xtream.observeSeriesCategories().flatMapLatest { categories ->
        everyCategory(categories.map { it.categoryId }, xtream::observeSeries)
    }
