/*
 * Turns each Preferences snapshot from the wrapped flow into the stored last live category, or
 * null.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Transform cu [LastLiveCatFlowCollector]. */
class LastLiveCatFlow(private val flow: Flow<Preferences>) : Flow<String?> {
    /**
     * A fresh collector wraps every caller, so collections stay independent.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(LastLiveCatFlowCollector(collector))
    }
}
