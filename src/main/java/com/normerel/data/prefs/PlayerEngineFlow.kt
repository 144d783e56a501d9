/*
 * Turns each Preferences snapshot into a PlayerEngine by passing the stored playerEngine name to
 * PlayerEngine.fromName.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import com.normerel.domain.model.PlayerEngine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerEngineFlow(private val upstream: Flow<Preferences>) : Flow<PlayerEngine> {
    override suspend fun collect(collector: FlowCollector<PlayerEngine>) {
        // The name is null when the key is absent, so handling of missing or unknown names rests
        // with fromName.
        upstream.collect { prefs ->
            collector.emit(PlayerEngine.fromName(prefs[AppPreferencesDataSource.Keys.playerEngine]))
        }
    }
}
