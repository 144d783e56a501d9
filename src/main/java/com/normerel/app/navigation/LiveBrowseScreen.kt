/*
 * Runs the live TV browser on LiveStreamsViewModel. It collects categories, the chosen category's
 * channels, favourites, the engine and the preview stream, then filters them through two saved
 * queries into one row list: a title, then matching channels. On compact screens a saved flag
 * switches between categories and channels, and a tap opens the player. On wider screens three
 * panes sit side by side, and activation goes through onStreamActivated, which previews first.
 * Every start of playback passes the parental gate's unlock. Lifecycle observers stop the preview
 * on pause and forward resume and pause to the inline view.
 */
package com.normerel.app.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Event
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.ui.PlayerView
import androidx.navigation.NavHostController
import com.normerel.app.R
import com.normerel.app.ui.components.ChannelRow
import com.normerel.app.ui.components.LoungeCompactHeader
import com.normerel.app.ui.components.PremiumBackdrop
import com.normerel.app.ui.components.RemoteSearchField
import com.normerel.app.ui.parental.ParentalGateViewModel
import com.normerel.app.ui.parental.ParentalUnlockDialog
import com.normerel.app.ui.parental.rememberParentalUnlocker
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.WindowWidth
import com.normerel.app.ui.responsive.tvFocusRingOnly
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.vm.LiveStreamsViewModel
import com.normerel.domain.model.LiveCategory
import com.normerel.domain.model.LiveStream
import com.normerel.domain.model.PlayerEngine
import com.normerel.player.PlaybackKind
import com.normerel.player.PlaybackUrlFactory
import com.normerel.player.inflatePlayerView
import java.text.DateFormat
import java.util.Date

/**
 * Live TV. Phones pick a category, then a channel, which plays at once; wider screens show the
 * categories, the channels and the inline preview side by side.
 */
@Composable
fun LiveBrowseScreen(navController: NavHostController, onBack: () -> Unit) {
    val liveVm: LiveStreamsViewModel = hiltViewModel()
    val parental = rememberParentalUnlocker()
    val profile = LocalWindowProfile.current
    // The category flow is created once and remembered, so recompositions do not open a new
    // subscription each time.
    val categories by remember { liveVm.xtream.observeLiveCategories() }.collectAsState(emptyList())
    val selectedCategoryId by liveVm.selectedCategoryId.collectAsState()
    // Keyed on selectedCategoryId, so picking a category builds a fresh channel flow. A null id is
    // what both All channels and Favourites select.
    val streams by remember(selectedCategoryId) { liveVm.xtream.observeLiveStreams(selectedCategoryId) }
        .collectAsState(emptyList())
    val favoriteIds by liveVm.liveFavoriteIds.collectAsState(emptySet())
    // engine and previewStream stay as State objects, not delegated values. The handlers they are
    // passed to therefore read the value current at activation time, not the one from when the
    // handler was built.
    val engine = liveVm.engine.collectAsState(PlayerEngine.EXOPLAYER)
    val previewStream = liveVm.previewStream.collectAsState()
    // Holds the PlayerView the inline preview inflated, or null when none is attached; openPlayer
    // uses it to detach that view from the shared player.
    val previewPlayerView = remember { mutableStateOf<PlayerView?>(null) }
    // Both queries go through rememberSaveable, so the typed filters survive configuration changes
    // such as rotation.
    val catQuery = rememberSaveable { mutableStateOf("") }
    val streamQuery = rememberSaveable { mutableStateOf("") }
    // Favourites are a filter over every channel, so choosing them selects no category.
    var favoritesOnly by rememberSaveable { mutableStateOf(false) }
    // Used only by the compact layout: false shows the category list, true shows the chosen
    // category's channels.
    var showChannels by rememberSaveable { mutableStateOf(false) }

    // Runs once when the screen enters composition, so the view model can bring back the
    // previously chosen category.
    LaunchedEffect(Unit) { liveVm.restoreLastCategory() }

    // Leaving the screen or the app stops a running preview; openPlayer has already stopped it.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner gets a fresh observer. The block must return a
    // disposal result, which LiveBrowseDisposable builds from the owner and the observer.
    DisposableEffect(lifecycleOwner) {
        // Only ON_PAUSE is acted on, and only while a preview stream is set, so pausing with
        // nothing previewing leaves the view model alone.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE && liveVm.previewStream.value != null) liveVm.stopPreview()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LiveBrowseDisposable(lifecycleOwner, observer)
    }

    // A blank query trims to an empty string, which every name contains, so all categories show. A
    // query of " news " matches "World News" because the comparison ignores case.
    val shownCategories = categories.filter { it.categoryName.contains(catQuery.value.trim(), ignoreCase = true) }
    // Favourites takes precedence over any category id. An id that is missing from the loaded
    // categories gives an empty title.
    val title = when {
        favoritesOnly -> stringResource(R.string.favorites)
        selectedCategoryId == null -> stringResource(R.string.all_channels)
        else -> categories.firstOrNull { it.categoryId == selectedCategoryId }?.categoryName.orEmpty()
    }
    // The section title spans the grid's line above its channels.
    val rows: List<Any> = listOf(title) + streams.filter {
        (!favoritesOnly || it.streamId in favoriteIds) && it.name.contains(streamQuery.value.trim(), ignoreCase = true)
    }

    // Both layouts draw the same rows. They always begin with the title, so the heading shows even
    // when no channel matches. A channel stays only if it passes the favourites check and its name
    // contains the trimmed query: with favourites on, ids {5, 9} and query "bbc", stream 9 "BBC
    // One" stays while stream 5 "CNN" goes.
    Box(Modifier.fillMaxSize()) {
        PremiumBackdrop()
        // isCompact chooses between the two-step phone flow and the side-by-side panes; both
        // branches share rows, the filters and the parental dialog.
        if (profile.isCompact) {
            // The system back is intercepted only while channels show, and then it returns to the
            // category list. When disabled, back falls through to the normal back stack.
            BackHandler(showChannels) { showChannels = false }
            Column(Modifier.fillMaxSize()) {
                // The header's back arrow mirrors the system back: from the channel list it first
                // returns to categories, and only then does onBack leave the screen.
                LoungeCompactHeader(stringResource(R.string.live_tv), profile, onBack = {
                    if (showChannels) showChannels = false else onBack()
                })
                if (!showChannels) {
                    // Remembered per view model, so the same selector instance survives
                    // recompositions.
                    val select = remember(liveVm) { CategorySelector(liveVm) }
                    CategoryList(
                        categories = shownCategories,
                        selectedId = selectedCategoryId,
                        favoritesOnly = favoritesOnly,
                        query = catQuery.value,
                        onQueryChange = remember { CatQuerySetter(catQuery) },
                        profile = profile,
                        modifier = Modifier.fillMaxSize().padding(horizontal = profile.screenPadding),
                    ) { id, favorites ->
                        favoritesOnly = favorites
                        // Any choice, including Favourites with its null id, sets the filter flag
                        // and the category and then switches to the channel list.
                        select(id)
                        showChannels = true
                    }
                } else {
                    Column(Modifier.fillMaxSize().padding(horizontal = profile.screenPadding)) {
                        RemoteSearchField(
                            query = streamQuery.value,
                            onQueryChange = remember { StreamQuerySetter(streamQuery) },
                            placeholder = stringResource(R.string.search_streams),
                            profile = profile,
                            modifier = Modifier.fillMaxWidth(),
                        )
                        // A single column on phones, fed from the shared rows list.
                        ChannelGrid(rows, 1, profile, Modifier.fillMaxSize()) { s ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The channel row takes the leftover width, so the EPG button
                                // keeps its own size at the end of the line.
                                Box(Modifier.weight(1f)) {
                                    // Phones have no preview pane, so no row is marked selected. A
                                    // tap goes to the OpenPlayerAction built for that stream.
                                    ChannelRow(
                                        name = s.name,
                                        iconUrl = s.streamIcon,
                                        nowNext = rememberNowNext(liveVm, s.streamId),
                                        selected = false,
                                        favorite = s.streamId in favoriteIds,
                                        profile = profile,
                                        onClick = OpenPlayerAction(s, parental, liveVm, navController, previewPlayerView),
                                        onFocus = {},
                                        onFavorite = FavoriteToggleAction(liveVm, s),
                                    )
                                }
                                // Opens the guide for this channel without starting playback.
                                IconButton(onClick = EpgNavigateAction(navController, s)) {
                                    Icon(Icons.Default.Event, stringResource(R.string.epg), tint = loungeTextMuted)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            val select = remember(liveVm) { CategorySelector(liveVm) }
            // Built from the State objects, so each activation checks the engine and the preview
            // stream as they are at that moment, which onStreamActivated relies on.
            val activate = StreamActivatedHandler(liveVm, engine, parental, navController, previewPlayerView, previewStream)
            val toggleFavorite = remember(liveVm) { FavoriteToggler(liveVm) }
            // Focus alone starts nothing; a channel previews when it is activated.
            val onStreamFocused: (LiveStream) -> Unit = NoopStreamHandler
            Column(Modifier.fillMaxSize()) {
                LoungeCompactHeader(stringResource(R.string.live_tv), profile, onBack)
                Row(
                    Modifier.fillMaxSize().padding(horizontal = profile.screenPadding, vertical = profile.verticalPadding),
                    horizontalArrangement = Arrangement.spacedBy(profile.groupSpacing),
                ) {
                    CategoryList(
                        categories = shownCategories,
                        selectedId = selectedCategoryId,
                        favoritesOnly = favoritesOnly,
                        query = catQuery.value,
                        onQueryChange = remember { CatQuerySetter(catQuery) },
                        profile = profile,
                        modifier = Modifier.weight(profile.sidebarFraction),
                    ) { id, favorites ->
                        favoritesOnly = favorites
                        select(id)
                    }
                    // The three panes share the width by weight: sidebarFraction for categories,
                    // 0.42 for channels and 0.3 for the preview, each in proportion to their sum.
                    Column(Modifier.weight(0.42f)) {
                        RemoteSearchField(
                            query = streamQuery.value,
                            onQueryChange = remember { StreamQuerySetter(streamQuery) },
                            placeholder = stringResource(R.string.search_streams),
                            profile = profile,
                            modifier = Modifier.fillMaxWidth(),
                        )
                        // Only the Television width gets two channel columns; every other
                        // non-compact width keeps one.
                        val columns = if (profile.width == WindowWidth.Television) 2 else 1
                        // selected marks the row whose stream id equals the current preview, so
                        // the highlight follows the preview rather than focus.
                        ChannelGrid(rows, columns, profile, Modifier.fillMaxSize()) { s ->
                            ChannelRow(
                                name = s.name,
                                iconUrl = s.streamIcon,
                                nowNext = rememberNowNext(liveVm, s.streamId),
                                selected = s.streamId == previewStream.value?.streamId,
                                favorite = s.streamId in favoriteIds,
                                profile = profile,
                                onClick = { activate(s) },
                                onFocus = { if (it) onStreamFocused(s) },
                                onFavorite = { toggleFavorite(s) },
                            )
                        }
                    }
                    // The pane gets the preview State, a setter for the inflated PlayerView, and
                    // Play and EPG actions built from that same preview state.
                    PreviewPane(
                        liveVm = liveVm,
                        previewStream = previewStream,
                        profile = profile,
                        onPlayerView = remember { PreviewPlayerViewSetter(previewPlayerView) },
                        onOpen = PreviewOpener(previewStream, parental, liveVm, navController, previewPlayerView),
                        onEpg = PreviewEpgNavigator(previewStream, navController),
                        modifier = Modifier.weight(0.3f),
                    )
                }
            }
        }
        // Placed after both layouts inside the Box, so it draws above whichever one is shown and
        // answers unlock requests from either.
        ParentalUnlockDialog(parental)
    }
}

/**
 * The parental gate first; then the preview's view lets go of the shared player and the player
 * screen starts the stream.
 */
internal fun openPlayer(
    parental: ParentalGateViewModel,
    liveVm: LiveStreamsViewModel,
    navController: NavHostController,
    previewPlayerView: MutableState<PlayerView?>,
    s: LiveStream,
) {
    // Nothing below runs unless unlock invokes the block. Detaching, stopping and navigating
    // therefore happen together or not at all.
    parental.unlock(s.streamId, s.categoryId) {
        // The view lets go of the shared player before the preview stops, so it no longer holds
        // that player when the player screen takes it over.
        previewPlayerView.value?.player = null
        liveVm.stopPreview()
        // The route carries the stream id, the LIVE kind's name, and the container extension after
        // PlaybackUrlFactory.normalizeExtension.
        navController.navigate(playerRoute(s.streamId, PlaybackKind.LIVE.name, PlaybackUrlFactory.normalizeExtension(s.containerExtension)))
    }
}

/**
 * A first activation previews the stream (behind the parental gate); a second one on the previewed
 * stream opens the player, and so does any activation with VLC, since the preview plays on the
 * shared ExoPlayer.
 */
internal fun onStreamActivated(
    liveVm: LiveStreamsViewModel,
    engine: State<PlayerEngine>,
    parental: ParentalGateViewModel,
    navController: NavHostController,
    previewPlayerView: MutableState<PlayerView?>,
    previewStream: State<LiveStream?>,
    stream: LiveStream,
) {
    // For example, with ExoPlayer and stream 7 previewing, activating 7 opens the player, while
    // activating 8 goes to the gate and then previews 8. With VLC, both activations open the
    // player.
    if (engine.value == PlayerEngine.VLC || previewStream.value?.streamId == stream.streamId) {
        openPlayer(parental, liveVm, navController, previewPlayerView, stream)
    } else {
        // The preview starts only from inside the unlock block, so a gated stream is never
        // previewed before the gate lets it through.
        parental.unlock(stream.streamId, stream.categoryId) { liveVm.startPreview(stream) }
    }
}

/** All channels, the favourites, then the categories; [onChoose] gets the category id and whether favourites were chosen. */
@Composable
private fun CategoryList(
    categories: List<LiveCategory>,
    selectedId: String?,
    favoritesOnly: Boolean,
    query: String,
    onQueryChange: (String) -> Unit,
    profile: WindowProfile,
    modifier: Modifier,
    onChoose: (String?, Boolean) -> Unit,
) {
    Column(modifier) {
        RemoteSearchField(
            query = query,
            onQueryChange = onQueryChange,
            placeholder = stringResource(R.string.search_categories),
            profile = profile,
            modifier = Modifier.fillMaxWidth(),
        )
        // The two fixed entries come before the categories, and the category query never filters
        // them out.
        LazyColumn(Modifier.fillMaxSize().padding(top = profile.itemSpacing), verticalArrangement = Arrangement.spacedBy(profile.itemSpacing)) {
            // All channels is marked only when favourites are off and no category is selected.
            // Favourites is marked whenever its flag is set, whatever the id.
            item { CategoryEntry(stringResource(R.string.all_channels), !favoritesOnly && selectedId == null, profile) { onChoose(null, false) } }
            item { CategoryEntry(stringResource(R.string.favorites), favoritesOnly, profile) { onChoose(null, true) } }
            // Category ids are the lazy keys, so they must be unique in the list, since Compose
            // rejects duplicate keys.
            items(categories, key = { it.categoryId }) { c ->
                CategoryEntry(c.categoryName, !favoritesOnly && c.categoryId == selectedId, profile) { onChoose(c.categoryId, false) }
            }
        }
    }
}

/**
 * A LiveStream takes one cell. Anything else, in practice the title string, takes maxLineSpan, the
 * whole line; in the two-column TV grid that means both cells.
 */
private val sectionSpan: (LazyGridItemSpanScope, Any) -> GridItemSpan =
    { scope, item -> if (item is LiveStream) GridItemSpan(1) else GridItemSpan(scope.maxLineSpan) }

/** [rows] holds section titles, which span the whole line, and the channels under them. */
@Composable
private fun ChannelGrid(
    rows: List<Any>,
    columns: Int,
    profile: WindowProfile,
    modifier: Modifier,
    row: @Composable (LiveStream) -> Unit,
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = modifier.padding(top = profile.itemSpacing),
        verticalArrangement = Arrangement.spacedBy(profile.itemSpacing),
        horizontalArrangement = Arrangement.spacedBy(profile.itemSpacing),
    ) {
        // Items are addressed by index into rows, and key, span and content each look the item up
        // again by that index.
        items(
            count = rows.size,
            key = { i -> (rows[i] as? LiveStream)?.let(StreamIdKeySelector) ?: rows[i] },
            span = LiveBrowseItemSpan(sectionSpan, rows),
            contentType = LiveBrowseItemKey(LiveBrowseNoKey, rows),
        ) { i ->
            when (val item = rows[i]) {
                is LiveStream -> row(item)
                else -> Text(
                    item.toString(),
                    color = focusGold,
                    fontSize = profile.labelFont,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(vertical = 4.dp),
                )
            }
        }
    }
}

/** The programme on now and the next one, from the stored guide. */
@Composable
private fun rememberNowNext(liveVm: LiveStreamsViewModel, streamId: Int): String? {
    // Each row subscribes to its own stream's stored guide. The flow is remembered per stream id,
    // so a row that moves to another channel switches flows.
    val programmes by remember(streamId) { liveVm.xtream.observeEpgForStream(streamId) }.collectAsState(emptyList())
    val fmt = remember { DateFormat.getTimeInstance(DateFormat.SHORT) }
    // The clock is read only when this composes, so the now/next text does not advance on its own
    // until something recomposes the row.
    val now = System.currentTimeMillis()
    // The current programme is the first with start ≤ now < end, the next one is the first
    // starting after now, both in the list's order. At 10:30, with 10:00–11:00 "News" and
    // 11:00–12:00 "Film", this gives "10:00 News · 11:00 Film". If neither is found, the empty
    // string becomes null.
    return listOfNotNull(
        programmes.firstOrNull { it.start <= now && now < it.end },
        programmes.firstOrNull { it.start > now },
    ).joinToString(" · ") { "${fmt.format(Date(it.start))} ${it.title.orEmpty()}" }.ifEmpty { null }
}

@Composable
private fun PreviewPane(
    liveVm: LiveStreamsViewModel,
    previewStream: State<LiveStream?>,
    profile: WindowProfile,
    onPlayerView: (PlayerView?) -> Unit,
    onOpen: () -> Unit,
    onEpg: () -> Unit,
    modifier: Modifier,
) {
    // Read once, so the video box and the text below describe the same preview stream.
    val s = previewStream.value
    Column(modifier, verticalArrangement = Arrangement.spacedBy(profile.itemSpacing)) {
        Box(
            Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(Color.Black, RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // InlinePreview is composed only while a stream is previewing. When the preview
            // clears, its AndroidView leaves composition and onRelease resets the PlayerView
            // holder.
            if (s != null) {
                InlinePreview(liveVm, profile, onPlayerView, Modifier.fillMaxSize())
            } else {
                Text(stringResource(R.string.preview_select_channel), color = loungeTextMuted, fontSize = profile.labelFont)
            }
        }
        if (s != null) {
            Text(s.name, color = Color.White, fontWeight = FontWeight.SemiBold, fontSize = profile.bodyFont)
            // The hint follows the input style: one string for TV remotes, another for touch.
            Text(
                stringResource(if (profile.preferTvRemote) R.string.preview_tv_hint else R.string.preview_press_to_play),
                color = loungeTextMuted,
                fontSize = profile.labelFont,
            )
            Row {
                // Play and EPG act on the currently previewed stream through the handlers the
                // screen passed in.
                TextButton(onClick = onOpen, modifier = Modifier.tvFocusRingOnly()) { Text(stringResource(R.string.play)) }
                TextButton(onClick = onEpg, modifier = Modifier.tvFocusRingOnly()) { Text(stringResource(R.string.epg)) }
            }
        }
    }
}

/** The shared player in a media3 view, paused and resumed with the screen. */
@Composable
private fun InlinePreview(
    liveVm: LiveStreamsViewModel,
    profile: WindowProfile,
    onPlayerView: (PlayerView?) -> Unit,
    modifier: Modifier,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // The inflated view is kept in state so that the effect below restarts with it once the
    // factory has run.
    var view by remember { mutableStateOf<PlayerView?>(null) }
    AndroidView(
        factory = { context ->
            inflatePlayerView(context, profile.preferTvRemote).also {
                it.useController = false
                it.player = liveVm.previewPlayer()
                view = it
                onPlayerView(it)
            }
        },
        modifier = modifier,
        onRelease = { onPlayerView(null) },
    )
    // Keyed on the owner and the view, so each new view gets an observer bound to it. pv may be
    // null before the factory has run, which the ?. calls allow.
    DisposableEffect(lifecycleOwner, view) {
        val pv = view
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Resume and pause are forwarded to the PlayerView, so its video surface follows
                // the screen's lifecycle.
                Lifecycle.Event.ON_RESUME -> pv?.onResume()
                Lifecycle.Event.ON_PAUSE -> pv?.onPause()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Returns the disposal result that InlinePreviewDisposable builds from the owner, the
        // observer and the view.
        InlinePreviewDisposable(lifecycleOwner, observer, pv)
    }
}
