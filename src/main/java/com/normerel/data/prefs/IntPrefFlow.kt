/*
 * Cold flow that subscribes to the upstream Preferences flow on each collect, routing every
 * snapshot through IntPrefCollector.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IntPrefFlow(private val upstream: Flow<Preferences>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) =
        upstream.collect(IntPrefCollector(collector))
}
