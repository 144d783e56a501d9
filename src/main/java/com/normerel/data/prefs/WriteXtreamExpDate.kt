/*
 * Saves or clears the stored Xtream expiry date string.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences
import com.normerel.data.prefs.AppPreferencesDataSource.Keys

internal suspend fun MutablePreferences.writeXtreamExpDate(expDate: String?) {
    // A null, empty or whitespace-only value removes the key; any other value is stored unchanged.
    if (expDate.isNullOrBlank()) remove(Keys.xtreamExpDate) else set(Keys.xtreamExpDate, expDate)
}
