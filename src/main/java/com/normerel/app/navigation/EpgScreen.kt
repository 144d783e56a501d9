/*
 * Shows a channel's programme guide as one scrolling list. The programmes EpgViewModel has stored
 * come first, then the short listing it holds, under a gold heading. Both sources are collected as
 * Compose state, so the list redraws whenever either changes. ProgrammeRow draws every entry, with
 * start and end times formatted in the device's default locale.
 */
package com.normerel.app.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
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
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.ui.theme.navySurface
import com.normerel.app.vm.EpgViewModel
import com.normerel.domain.model.EpgEntry
import java.text.DateFormat
import java.util.Date

/**
 * The channel's guide: every stored programme, then the panel's short EPG.
 */
@Composable
fun EpgScreen(onBack: () -> Unit) {
    val vm: EpgViewModel = hiltViewModel()
    // dbPrograms gets an explicit empty starting value, so until its first emission the stored
    // part of the list is simply empty.
    val programmes by vm.dbPrograms.collectAsState(emptyList())
    // shortListings is collected without a start value, which Compose only allows for a StateFlow,
    // so it always has a current list.
    val short by vm.shortListings.collectAsState()
    val profile = LocalWindowProfile.current

    Box(Modifier.fillMaxSize()) {
        PremiumBackdrop()
        Column(Modifier.fillMaxSize()) {
            LoungeCompactHeader(stringResource(R.string.epg), profile, onBack)
            LazyColumn(
                Modifier.fillMaxSize().padding(horizontal = profile.screenPadding),
                verticalArrangement = Arrangement.spacedBy(profile.itemSpacing),
            ) {
                // The empty message shows only when both sources are empty; if either one has
                // entries, the rows alone fill the list.
                if (programmes.isEmpty() && short.isEmpty()) {
                    item { Text(stringResource(R.string.no_program_found), color = loungeTextMuted, fontSize = profile.bodyFont) }
                }
                items(programmes) { ProgrammeRow(it, profile) }
                // The heading and the short listing appear only when that listing has entries, and
                // always after every stored programme.
                if (short.isNotEmpty()) {
                    item {
                        Text(
                            stringResource(R.string.short_epg),
                            color = focusGold,
                            fontSize = profile.labelFont,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.padding(top = profile.groupSpacing),
                        )
                    }
                    items(short) { ProgrammeRow(it, profile) }
                }
            }
        }
    }
}

@Composable
private fun ProgrammeRow(entry: EpgEntry, profile: WindowProfile) {
    // Both formatters are remembered per row, so recompositions reuse them instead of building new
    // ones; they use the default locale's short styles.
    val dateTime = remember { DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT) }
    val time = remember { DateFormat.getTimeInstance(DateFormat.SHORT) }
    Column(
        Modifier
            .fillMaxWidth()
            .background(navySurface, RoundedCornerShape(8.dp))
            .padding(horizontal = 10.dp, vertical = 6.dp),
    ) {
        // start and end are passed to Date as millisecond timestamps. The start shows date and
        // time, the end only the time, so a programme from 20:00 to 21:30 reads as a short date
        // with 20:00, then 21:30.
        Text(
            "${dateTime.format(Date(entry.start))} – ${time.format(Date(entry.end))}",
            color = loungeTextMuted,
            fontSize = profile.labelFont,
        )
        // A null title is drawn as an empty line rather than skipped, so every row keeps the same
        // time and title layout.
        Text(entry.title.orEmpty(), color = Color.White, fontSize = profile.bodyFont, fontWeight = FontWeight.SemiBold)
        // A null, empty or blank description leaves out the third line entirely.
        entry.description?.takeIf { it.isNotBlank() }?.let {
            Text(it, color = loungeTextMuted, fontSize = profile.labelFont)
        }
    }
}
