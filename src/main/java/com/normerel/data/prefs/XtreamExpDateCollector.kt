/*
 * Forwards the stored xtreamExpDate string from each Preferences snapshot to the wrapped
 * collector, emitting null when the key is unset.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import com.normerel.data.prefs.AppPreferencesDataSource.Keys
import kotlinx.coroutines.flow.FlowCollector

class XtreamExpDateCollector(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) = collector.emit(value[Keys.xtreamExpDate])
}
