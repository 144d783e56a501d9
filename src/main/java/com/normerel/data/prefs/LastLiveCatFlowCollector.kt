/*
 * Passes the lastLiveCat entry of every Preferences snapshot downstream, emitting null whenever
 * that key is absent.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastLiveCatFlowCollector(private val collector: FlowCollector<String?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppPreferencesDataSource.Keys.lastLiveCat])
    }
}
