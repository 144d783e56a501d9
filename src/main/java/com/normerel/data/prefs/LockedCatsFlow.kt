/*
 * Exposes the locked category names as a flow of sets, decoded anew from each Preferences
 * snapshot.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Transform cu [LockedCatsFlowCollector]. */
class LockedCatsFlow(private val flow: Flow<Preferences>) : Flow<Set<String>> {
    /**
     * Upstream runs only while a caller collects, and no decoded set is kept.
     */
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        flow.collect(LockedCatsFlowCollector(collector))
    }
}
