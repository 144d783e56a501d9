/*
 * Draws the home hub. A header shows the playlist name, an expiry chip and shortcuts, and below it
 * a scrolling area holds four large content tiles and a row of smaller action chips. Every tile
 * and chip only calls onNavigate with a route from Routes, or the switch-playlist or exit
 * callback, so the screen keeps no navigation state of its own. HomeChromeViewModel's three values
 * all feed the header: the playlist name directly, while the panel expiry date and the device
 * status together decide the chip's text and whether it is flagged as fine.
 */
package com.normerel.app.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.normerel.app.R
import com.normerel.app.ui.components.HubActionChip
import com.normerel.app.ui.components.HubTile
import com.normerel.app.ui.components.LoungeHeader
import com.normerel.app.ui.components.PremiumBackdrop
import com.normerel.app.ui.components.expiryChipFromXtream
import com.normerel.app.ui.components.expiryChipLabel
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.rememberInitialFocusRequester
import com.normerel.app.ui.theme.TileCatchup
import com.normerel.app.ui.theme.TileDevice
import com.normerel.app.ui.theme.TileLive
import com.normerel.app.ui.theme.TileMovies
import com.normerel.app.ui.theme.TileParental
import com.normerel.app.ui.theme.TilePlaylists
import com.normerel.app.ui.theme.TileRefresh
import com.normerel.app.ui.theme.TileSeries
import com.normerel.app.vm.HomeChromeViewModel
import java.text.DateFormat
import java.util.Date

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun HomeScreen(
    onNavigate: (String) -> Unit,
    onSwitchPlaylist: () -> Unit,
    onExit: () -> Unit,
) {
    val vm: HomeChromeViewModel = hiltViewModel()
    val playlistName by vm.playlistName.collectAsState()
    val xtreamExpDate by vm.xtreamExpDate.collectAsState()
    // All three flows are read as state, so a change to any of them recomposes the header with the
    // new values.
    val deviceStatus by vm.deviceStatus.collectAsState()
    val profile = LocalWindowProfile.current

    // A single medium-style date formatter, remembered across recompositions, formats whichever
    // expiry date ends up on the chip, in the default locale.
    val fmt = remember { DateFormat.getDateInstance(DateFormat.MEDIUM) }
    // Both labels are read here in composition because the chip helpers are plain functions that
    // take the texts as arguments.
    val forever = stringResource(R.string.exp_forever)
    val expired = stringResource(R.string.exp_expired)
    // The playlist provider's expiry wins; the device's plan is shown only when the panel gave none.
    val chip = expiryChipFromXtream(xtreamExpDate, forever, expired) { fmt.format(Date(it)) }
        ?: expiryChipLabel(deviceStatus, forever, expired) { fmt.format(Date(it)) }

    // Created with profile.preferTvRemote and attached only to the Live TV tile below.
    val firstTile = rememberInitialFocusRequester(profile.preferTvRemote)

    Box(Modifier.fillMaxSize()) {
        PremiumBackdrop()
        Column(Modifier.fillMaxSize()) {
            LoungeHeader(
                profile = profile,
                playlistName = playlistName,
                expiryLabel = chip?.first,
                expiryOk = chip?.second ?: true,
                onSearch = { onNavigate(Routes.Search) },
                onVpn = { onNavigate(Routes.Vpn) },
                onSettings = { onNavigate(Routes.Settings) },
                onExit = onExit,
                onSwitchPlaylist = onSwitchPlaylist,
            )
            // Only this tile area scrolls, since the header is its sibling in the outer Column. On
            // short screens the header stays in place while the tiles and chips move.
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = profile.screenPadding, vertical = profile.verticalPadding),
                verticalArrangement = Arrangement.spacedBy(profile.groupSpacing),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Wraps on narrow screens, so every tile stays on screen without sideways scrolling.
                FlowRow(
                    Modifier.padding(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(profile.groupSpacing, Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.spacedBy(profile.groupSpacing),
                ) {
                    // Live TV is the first tile and the only one carrying the focus requester
                    // created above.
                    HubTile(Icons.Default.LiveTv, stringResource(R.string.live_tv), TileLive, profile,
                        Modifier.focusRequester(firstTile)) { onNavigate(Routes.LiveBrowse) }
                    HubTile(Icons.Default.Movie, stringResource(R.string.movies), TileMovies, profile) {
                        onNavigate(Routes.VodBrowse)
                    }
                    HubTile(Icons.Default.VideoLibrary, stringResource(R.string.series), TileSeries, profile) {
                        onNavigate(Routes.SeriesBrowse)
                    }
                    HubTile(Icons.Default.History, stringResource(R.string.catch_up), TileCatchup, profile) {
                        onNavigate(Routes.CatchupBrowse)
                    }
                }
                // Action chips use the tighter itemSpacing rather than groupSpacing, so they sit
                // closer together than the large tiles above them.
                FlowRow(
                    Modifier.padding(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(profile.itemSpacing, Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.spacedBy(profile.itemSpacing),
                ) {
                    // The Playlists chip calls the same onSwitchPlaylist as the header, so both
                    // entry points lead to the same place.
                    HubActionChip(Icons.Default.SwapHoriz, stringResource(R.string.playlists), TilePlaylists, profile,
                        onClick = onSwitchPlaylist)
                    HubActionChip(Icons.Default.Lock, stringResource(R.string.parental), TileParental, profile) {
                        onNavigate(Routes.Parental)
                    }
                    HubActionChip(Icons.Default.Cast, stringResource(R.string.chromecast_stub), TileDevice, profile) {
                        onNavigate(Routes.CastStub)
                    }
                    // Like the other chips, this one only navigates to its own route; its look
                    // comes from the shared tile tint it is given.
                    HubActionChip(Icons.Default.GridView, stringResource(R.string.multiview_stub), TileRefresh, profile) {
                        onNavigate(Routes.MultiViewStub)
                    }
                }
            }
        }
    }
}
