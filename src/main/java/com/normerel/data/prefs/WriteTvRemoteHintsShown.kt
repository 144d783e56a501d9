/*
 * Records whether the TV remote hints have been shown, storing the flag unchanged under its key.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences
import com.normerel.data.prefs.AppPreferencesDataSource.Keys

internal suspend fun MutablePreferences.writeTvRemoteHintsShown(shown: Boolean) {
    set(Keys.tvRemoteHintsShown, shown)
}
