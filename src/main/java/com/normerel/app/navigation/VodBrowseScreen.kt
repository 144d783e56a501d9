package com.normerel.app.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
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
import com.normerel.app.ui.components.LoungeCompactHeader
import com.normerel.app.R
import com.normerel.app.ui.components.PosterCard
import com.normerel.app.ui.components.PremiumBackdrop
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.adaptiveTvClickable
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.vm.VodStreamsViewModel
import com.normerel.player.PlaybackKind
import com.normerel.player.PlaybackUrlFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf

/**
 * Films by category as posters. "All movies" is the null category; "Favorites" narrows what the
 * grid shows without changing the category.
 */
@Composable
fun VodBrowseScreen(onNavigate: (String) -> Unit, onBack: () -> Unit) {
    val vm: VodStreamsViewModel = hiltViewModel()
    val profile = LocalWindowProfile.current
    LaunchedEffect(Unit) { vm.restoreLastCategory() }
    val categories by remember { vm.xtream.observeVodCategories() }.collectOnMain(emptyList())
    val selected by vm.selectedCategoryId.collectAsState()
    val favoriteIds by vm.vodFavoriteIds.collectOnMain(emptySet())
    var favoritesOnly by rememberSaveable { mutableStateOf(false) }
    val streams by remember(selected, favoritesOnly, categories) {
        val id = selected
        if (id != null && !favoritesOnly) vm.xtream.observeVodStreams(id)
        else everyCategory(categories.map { it.categoryId }, vm.xtream::observeVodStreams)
    }.collectOnMain(emptyList())
    PosterBrowse(
        title = stringResource(R.string.movies),
        allLabel = stringResource(R.string.all_movies),
        categories = categories.map { it.categoryId to it.categoryName },
        selectedCategoryId = selected,
        favoritesOnly = favoritesOnly,
        onSelect = { favoritesOnly = false; vm.selectCategory(it) },
        onFavorites = { favoritesOnly = true },
        items = if (favoritesOnly) streams.filter { it.streamId in favoriteIds } else streams,
        key = { it.streamId },
        profile = profile,
        onBack = onBack,
    ) { s ->
        PosterCard(
            title = s.name,
            imageUrl = s.streamIcon,
            favorite = s.streamId in favoriteIds,
            profile = profile,
            onFavorite = { vm.toggleFavorite(s) },
            onClick = {
                onNavigate(playerRoute(s.streamId, PlaybackKind.VOD.name, PlaybackUrlFactory.normalizeExtension(s.containerExtension)))
            },
        )
    }
}

/**
 * Repository flows emit on the database's threads; collected on the main dispatcher, their values
 * reach the state on the UI thread whatever context runs the composition's effects.
 */
@Composable
internal fun <T> Flow<T>.collectOnMain(initial: T): State<T> = collectAsState(initial, Dispatchers.Main.immediate)

/** The lists of every category, one after another, in category order. */
internal inline fun <reified T> everyCategory(ids: List<String>, observe: (String) -> Flow<List<T>>): Flow<List<T>> =
    if (ids.isEmpty()) flowOf(emptyList()) else combine(ids.map(observe)) { lists -> lists.flatMap { it } }

/** Categories beside a grid of posters, under a title bar with a back button. */
@Composable
internal fun <T> PosterBrowse(
    title: String,
    allLabel: String,
    categories: List<Pair<String, String>>,
    selectedCategoryId: String?,
    favoritesOnly: Boolean,
    onSelect: (String?) -> Unit,
    onFavorites: () -> Unit,
    items: List<T>,
    key: (T) -> Any,
    profile: WindowProfile,
    onBack: () -> Unit,
    poster: @Composable (T) -> Unit,
) {
    Box(Modifier.fillMaxSize()) {
        PremiumBackdrop()
        Column(Modifier.fillMaxSize()) {
            LoungeCompactHeader(title, profile, onBack)
            Row(Modifier.fillMaxSize().padding(horizontal = profile.screenPadding, vertical = profile.verticalPadding)) {
                LazyColumn(
                    Modifier.weight(profile.sidebarFraction).fillMaxHeight(),
                    verticalArrangement = Arrangement.spacedBy(profile.itemSpacing),
                ) {
                    item { CategoryEntry(allLabel, !favoritesOnly && selectedCategoryId == null, profile) { onSelect(null) } }
                    item { CategoryEntry(stringResource(R.string.favorites), favoritesOnly, profile, onFavorites) }
                    items(categories, key = { it.first }) { (id, name) ->
                        CategoryEntry(name, !favoritesOnly && selectedCategoryId == id, profile) { onSelect(id) }
                    }
                }
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(profile.posterCellHeight * (2f / 3f)),
                    modifier = Modifier.weight(profile.mainPaneFraction).fillMaxHeight(),
                    contentPadding = PaddingValues(start = profile.groupSpacing),
                    horizontalArrangement = Arrangement.spacedBy(profile.groupSpacing),
                    verticalArrangement = Arrangement.spacedBy(profile.groupSpacing),
                ) {
                    items(items, key = key) { poster(it) }
                }
            }
        }
    }
}

/** A category in a browse screen's list; the chosen one in gold. */
@Composable
internal fun CategoryEntry(name: String, selected: Boolean, profile: WindowProfile, onClick: () -> Unit) {
    Text(
        name,
        color = if (selected) focusGold else Color.White,
        fontSize = profile.categoryFont,
        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier
            .fillMaxWidth()
            .adaptiveTvClickable(profile, shape = RoundedCornerShape(8.dp), onClick = onClick)
            .background(if (selected) focusGold.copy(alpha = 0.16f) else Color.Transparent, RoundedCornerShape(8.dp))
            .padding(horizontal = 8.dp, vertical = 10.dp),
    )
}
