/*
 * Maps each Preferences snapshot to the stored playerRetryDelay value, and emits 2000 when the key
 * is absent.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerRetryDelayFlow(private val upstream: Flow<Preferences>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // For example, a missing key emits 2000 and a stored 500 emits 500.
        upstream.collect { prefs ->
            collector.emit(prefs[AppPreferencesDataSource.Keys.playerRetryDelay] ?: 2000)
        }
    }
}
