/*
 * Stores whether the dark theme is chosen as a boolean preference, written as given.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences
import com.normerel.data.prefs.AppPreferencesDataSource.Keys

internal suspend fun MutablePreferences.writeThemeDark(dark: Boolean) {
    set(Keys.themeDark, dark)
}
