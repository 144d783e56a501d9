/*
 * Maps each Preferences snapshot from the upstream flow to the stored lastPlaylistId value, and
 * emits null while that key is absent.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LastPlaylistIdFlow(private val upstream: Flow<Preferences>) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        // Each snapshot yields one emission, even when the stored id has not changed.
        upstream.collect { prefs ->
            collector.emit(prefs[AppPreferencesDataSource.Keys.lastPlaylistId])
        }
    }
}
