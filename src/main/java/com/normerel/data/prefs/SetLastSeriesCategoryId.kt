/*
 * Saves the last series category id; null removes the key, while an empty string is stored.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.setLastSeriesCategoryId(id: String?) {
    if (id == null) remove(AppPreferencesDataSource.Keys.lastSeriesCat) else this[AppPreferencesDataSource.Keys.lastSeriesCat] = id
}
