/*
 * Adapts a collector of Int so it can collect the preferences flow, forwarding only the stored EPG
 * time shift from each snapshot.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import com.normerel.data.prefs.AppPreferencesDataSource.Keys
import kotlinx.coroutines.flow.FlowCollector

class IntPrefCollector(private val collector: FlowCollector<Int>) : FlowCollector<Preferences> {
    /**
     * The EPG time shift in minutes; 0 when unset.
     */
    override suspend fun emit(value: Preferences) = collector.emit(value[Keys.epgShift] ?: 0)
}
