/*
 * Cold flow: each collect subscribes to the upstream Preferences flow and routes every snapshot
 * through UserAgentCollector.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserAgentFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) =
        upstream.collect(UserAgentCollector(collector))
}
