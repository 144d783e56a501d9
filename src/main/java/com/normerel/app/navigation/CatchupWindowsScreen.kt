/*
 * Shows the archived programmes of one channel, one day at a time, and starts timeshift playback
 * of a chosen programme. CatchupWindowsViewModel owns the channel id, the list of days, the
 * selected day and a UiState; the screen only renders them and calls selectDay. The channel itself
 * is looked up in the library's live streams to title the header and to pick the container
 * extension for playback. Choosing a programme builds a player route with the TIMESHIFT kind and
 * the programme's start time.
 */
package com.normerel.app.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.normerel.app.ui.components.LoungeCompactHeader
import com.normerel.app.R
import com.normerel.app.ui.components.PremiumBackdrop
import com.normerel.app.ui.responsive.LocalWindowProfile
import com.normerel.app.ui.responsive.WindowProfile
import com.normerel.app.ui.responsive.adaptiveTvClickable
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.ui.theme.navyCard
import com.normerel.app.vm.CatchupWindowsViewModel
import com.normerel.app.vm.CatchupWindowsViewModel.UiState
import com.normerel.app.vm.LibraryViewModel
import com.normerel.player.PlaybackKind
import com.normerel.player.PlaybackUrlFactory
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.flow.map

/**
 * The past programmes of one channel for the chosen day; one replays from its start.
 */
@Composable
fun CatchupWindowsScreen(onNavigate: (String) -> Unit, onBack: () -> Unit) {
    val vm: CatchupWindowsViewModel = hiltViewModel()
    val library: LibraryViewModel = hiltViewModel()
    val profile = LocalWindowProfile.current
    // Null until the streams load, or when no stream has the view model's id. The header then
    // falls back to the generic title, and playback gets a null extension.
    val stream by remember {
        library.xtream.observeLiveStreams(null).map { all -> all.find { it.streamId == vm.streamId } }
    }.collectOnMain(null)
    val state by vm.state.collectAsState()
    val selectedDay by vm.selectedDay.collectAsState()
    // Remembered so each recomposition reuses the formatters. They follow the device locale and
    // time zone, so a day may read as Mon 3 and hours use the 24-hour clock.
    val dayFormat = remember { SimpleDateFormat("EEE d", java.util.Locale.getDefault()) }
    val timeFormat = remember { SimpleDateFormat("HH:mm", java.util.Locale.getDefault()) }
    Box(Modifier.fillMaxSize()) {
        PremiumBackdrop()
        Column(Modifier.fillMaxSize()) {
            LoungeCompactHeader(stream?.name ?: stringResource(R.string.catch_up_programs), profile, onBack)
            Column(Modifier.padding(horizontal = profile.screenPadding, vertical = profile.verticalPadding)) {
                Text(stringResource(R.string.catchup_select_day), color = loungeTextMuted, fontSize = profile.labelFont)
                Row(
                    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(profile.itemSpacing),
                ) {
                    // Days are millisecond timestamps, and a chip is selected only when its
                    // timestamp equals selectedDay exactly.
                    vm.days.forEach { day ->
                        DayChip(dayFormat.format(Date(day)), day == selectedDay, profile) { vm.selectDay(day) }
                    }
                }
            }
            when (val s = state) {
                // Both waiting states share the spinner and differ only in the label underneath.
                UiState.PreparingEpg, UiState.Loading -> Column(
                    Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    CircularProgressIndicator(color = focusGold)
                    val label = if (s == UiState.PreparingEpg) R.string.catchup_preparing_epg else R.string.loading
                    Text(stringResource(label), color = loungeTextMuted, fontSize = profile.bodyFont)
                }
                is UiState.Error -> StateText(s.message, profile)
                is UiState.Ready -> if (s.windows.isEmpty()) {
                    // A Ready state with no windows gets its own message instead of an empty list.
                    StateText(stringResource(R.string.catchup_no_programs), profile)
                } else {
                    LazyColumn(
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = profile.screenPadding, vertical = profile.verticalPadding),
                        verticalArrangement = Arrangement.spacedBy(profile.itemSpacing),
                    ) {
                        // Windows are keyed by start time, so two programmes with the same start
                        // in one list would clash.
                        items(s.windows, key = { it.start }) { w ->
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .adaptiveTvClickable(profile, shape = RoundedCornerShape(8.dp)) {
                                        // Normalized from the channel's container extension; the
                                        // stream may still be null here.
                                        val ext = PlaybackUrlFactory.normalizeExtension(stream?.containerExtension)
                                        // w.start goes into the route as the time playback starts
                                        // from.
                                        onNavigate(playerRoute(vm.streamId, PlaybackKind.TIMESHIFT.name, ext, w.start))
                                    }
                                    .background(navyCard.copy(alpha = 0.6f), RoundedCornerShape(8.dp))
                                    .padding(horizontal = 10.dp, vertical = 10.dp),
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                            ) {
                                // A window from 20:00 to 21:30 in local time reads 20:00–21:30.
                                Text(
                                    "${timeFormat.format(Date(w.start))}–${timeFormat.format(Date(w.end))}",
                                    color = loungeTextMuted,
                                    fontSize = profile.streamNameFont,
                                )
                                // A missing title shows as empty text, and the time column stays
                                // in place.
                                Text(w.title.orEmpty(), color = Color.White, fontSize = profile.streamNameFont)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Day button: gold text on a tinted gold background when selected, white on the card colour
 * otherwise, and clickable through the same TV-aware modifier.
 */
@Composable
private fun DayChip(label: String, selected: Boolean, profile: WindowProfile, onClick: () -> Unit) {
    Text(
        label,
        color = if (selected) focusGold else Color.White,
        fontSize = profile.labelFont,
        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        modifier = Modifier
            .adaptiveTvClickable(profile, shape = RoundedCornerShape(16.dp), onClick = onClick)
            .background(if (selected) focusGold.copy(alpha = 0.16f) else navyCard, RoundedCornerShape(16.dp))
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}

/**
 * Centred message filling the remaining space, used for errors and for days without programmes.
 */
@Composable
private fun StateText(text: String, profile: WindowProfile) {
    Box(Modifier.fillMaxSize().padding(profile.screenPadding), contentAlignment = Alignment.Center) {
        Text(text, color = loungeTextMuted, fontSize = profile.bodyFont)
    }
}
