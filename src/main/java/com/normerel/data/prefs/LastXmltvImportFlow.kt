/*
 * Maps each Preferences snapshot to the stored lastXmltvImport value, and emits 0L when the key is
 * absent.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LastXmltvImportFlow(private val upstream: Flow<Preferences>) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        // Downstream code cannot tell an absent key from a stored 0.
        upstream.collect { prefs ->
            collector.emit(prefs[AppPreferencesDataSource.Keys.lastXmltvImport] ?: 0L)
        }
    }
}
