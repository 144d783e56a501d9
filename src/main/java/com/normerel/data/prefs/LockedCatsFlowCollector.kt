/*
 * Decodes the comma-separated lockedCats entry into a set of names for each snapshot.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LockedCatsFlowCollector(private val collector: FlowCollector<Set<String>>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Blank pieces are dropped, so "a,,b" gives {a, b}; a missing key gives an empty set.
        collector.emit(value[AppPreferencesDataSource.Keys.lockedCats]?.split(",")?.filter { it.isNotBlank() }?.toSet() ?: emptySet())
    }
}
