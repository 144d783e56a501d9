/*
 * Records the chosen player engine in preferences by storing its name string under the engine key.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences
import com.normerel.data.prefs.AppPreferencesDataSource.Keys
import com.normerel.domain.model.PlayerEngine

internal suspend fun MutablePreferences.writePlayerEngine(engine: PlayerEngine) {
    set(Keys.playerEngine, engine.name)
}
