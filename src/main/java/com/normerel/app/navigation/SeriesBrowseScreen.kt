/*
 * Shows series as posters under a category bar: the view model restores and holds the selected
 * category, and the screen picks which series flow to observe from that selection and a local
 * favourites flag. A chosen category with favourites off observes that category alone. No
 * selection, or favourites mode, observes every category, and favourites mode then keeps only the
 * series whose id is in the favourite set.
 */
package com.normerel.app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.normerel.app.R
import com.normerel.app.ui.components.PosterCard
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.vm.SeriesBrowseViewModel

/**
 * Series by category as posters; a poster opens the series' detail.
 */
@Composable
fun SeriesBrowseScreen(onNavigate: (String) -> Unit, onBack: () -> Unit) {
    val vm: SeriesBrowseViewModel = hiltViewModel()
    val profile = LocalWindowProfile.current
    LaunchedEffect(Unit) { vm.restoreLastCategory() }
    val categories by remember { vm.xtream.observeSeriesCategories() }.collectOnMain(emptyList())
    val selected by vm.selectedCategoryId.collectAsState()
    val favoriteIds by vm.seriesFavoriteIds.collectOnMain(emptySet())
    var favoritesOnly by rememberSaveable { mutableStateOf(false) }
    // The keys rebuild the flow when the selection, the mode or the category list changes; the
    // last matters because the all-categories flow is built from the ids present at that moment.
    val series by remember(selected, favoritesOnly, categories) {
        val id = selected
        if (id != null && !favoritesOnly) vm.xtream.observeSeries(id)
        else everyCategory(categories.map { it.categoryId }, vm.xtream::observeSeries)
    }.collectOnMain(emptyList())
    PosterBrowse(
        title = stringResource(R.string.series),
        allLabel = stringResource(R.string.all_series),
        categories = categories.map { it.categoryId to it.categoryName },
        selectedCategoryId = selected,
        favoritesOnly = favoritesOnly,
        onSelect = { favoritesOnly = false; vm.selectCategory(it) },
        onFavorites = { favoritesOnly = true },
        items = if (favoritesOnly) series.filter { it.seriesId in favoriteIds } else series,
        key = { it.seriesId },
        profile = profile,
        onBack = onBack,
    ) { s ->
        PosterCard(
            title = s.name,
            imageUrl = s.cover,
            favorite = s.seriesId in favoriteIds,
            profile = profile,
            onFavorite = { vm.toggleFavorite(s.seriesId) },
            onClick = { onNavigate(seriesDetailRoute(s.seriesId)) },
        )
    }
}
