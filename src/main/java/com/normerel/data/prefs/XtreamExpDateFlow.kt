/*
 * Cold flow: each collect subscribes to the upstream Preferences flow and routes every snapshot
 * through XtreamExpDateCollector.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class XtreamExpDateFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) =
        upstream.collect(XtreamExpDateCollector(collector))
}
