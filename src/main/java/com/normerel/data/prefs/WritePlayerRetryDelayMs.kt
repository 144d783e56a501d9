package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences
import com.normerel.data.prefs.AppPreferencesDataSource.Keys

// Retry delay in milliseconds, clamped to 0..30000.
internal suspend fun MutablePreferences.writePlayerRetryDelayMs(value: Int) {
    set(Keys.playerRetryDelay, value.coerceIn(0, 30_000))
}
