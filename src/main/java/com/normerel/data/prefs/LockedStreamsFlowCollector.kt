/*
 * Decodes the comma-separated lockedStreams entry into a set of integers for each snapshot.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LockedStreamsFlowCollector(private val collector: FlowCollector<Set<Int>>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Pieces that fail toIntOrNull are skipped, so "3,x,3" gives {3}; a missing key gives an
        // empty set.
        collector.emit(value[AppPreferencesDataSource.Keys.lockedStreams]?.split(",")?.mapNotNull { it.toIntOrNull() }?.toSet() ?: emptySet())
    }
}
