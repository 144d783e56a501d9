package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Dark theme flag; true when the preference is unset. */
class ThemeDarkFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    /**
     * One emission per upstream snapshot; repeated values are not filtered out.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        upstream.collect(ThemeDarkCollector(collector))
}
