/*
 * Forwards the control-plane URL override from each Preferences snapshot to the wrapped collector,
 * one emission per snapshot.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import com.normerel.data.prefs.AppPreferencesDataSource.Keys
import kotlinx.coroutines.flow.FlowCollector

class ControlPlaneUrlOverrideCollector(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
    /**
     * Null when the key is unset.
     */
    override suspend fun emit(value: Preferences) = collector.emit(value[Keys.controlPlaneUrlOverride])
}
