/*
 * Saves the player retry count after clamping it to 0..20, so 25 is stored as 20.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences
import com.normerel.data.prefs.AppPreferencesDataSource.Keys

internal suspend fun MutablePreferences.writePlayerRetryCount(value: Int) {
    set(Keys.playerRetryCount, value.coerceIn(0, 20))
}
