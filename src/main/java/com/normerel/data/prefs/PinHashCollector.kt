/*
 * Forwards the stored pin hash from each Preferences snapshot downstream, emitting null whenever
 * the key is absent from it.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import com.normerel.data.prefs.AppPreferencesDataSource.Keys
import kotlinx.coroutines.flow.FlowCollector

class PinHashCollector(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) = collector.emit(value[Keys.pinHash])
}
