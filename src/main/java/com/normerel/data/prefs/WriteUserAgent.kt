/*
 * Saves or clears the stored user agent string.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences
import com.normerel.data.prefs.AppPreferencesDataSource.Keys

internal suspend fun MutablePreferences.writeUserAgent(ua: String?) {
    // Null, empty or whitespace-only input removes the key rather than storing a blank value.
    if (ua.isNullOrBlank()) remove(Keys.userAgent) else set(Keys.userAgent, ua)
}
