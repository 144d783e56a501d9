/*
 * Maps each Preferences snapshot to the stored tvRemoteHintsShown flag, and emits false when the
 * key is absent.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TvRemoteHintsShownFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Collectors see false until true is written under that key.
        upstream.collect { prefs ->
            collector.emit(prefs[AppPreferencesDataSource.Keys.tvRemoteHintsShown] ?: false)
        }
    }
}
