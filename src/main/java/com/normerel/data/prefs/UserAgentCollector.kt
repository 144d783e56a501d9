/*
 * Forwards the stored user agent string from each Preferences snapshot to the wrapped collector,
 * or null when none is stored.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import com.normerel.data.prefs.AppPreferencesDataSource.Keys
import kotlinx.coroutines.flow.FlowCollector

class UserAgentCollector(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) = collector.emit(value[Keys.userAgent])
}
