/*
 * Turns each Preferences snapshot into the dark-theme flag for the wrapped collector, defaulting
 * to true when the key is missing.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import com.normerel.data.prefs.AppPreferencesDataSource.Keys
import kotlinx.coroutines.flow.FlowCollector

class ThemeDarkCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) = collector.emit(value[Keys.themeDark] ?: true)
}
