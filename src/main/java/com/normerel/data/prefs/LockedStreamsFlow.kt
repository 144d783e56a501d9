/*
 * Exposes the locked stream ids as a flow of integer sets, decoded anew from each Preferences
 * snapshot.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Transform cu [LockedStreamsFlowCollector]. */
class LockedStreamsFlow(private val flow: Flow<Preferences>) : Flow<Set<Int>> {
    /**
     * Upstream runs only while a caller collects, and no decoded set is kept.
     */
    override suspend fun collect(collector: FlowCollector<Set<Int>>) {
        flow.collect(LockedStreamsFlowCollector(collector))
    }
}
