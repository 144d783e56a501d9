/*
 * Cold flow: each collect subscribes to the upstream Preferences flow anew and pipes every
 * snapshot through PinHashCollector.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PinHashFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) =
        upstream.collect(PinHashCollector(collector))
}
