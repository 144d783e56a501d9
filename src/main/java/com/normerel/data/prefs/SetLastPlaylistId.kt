/*
 * Saves the last playlist id; null, zero or negative values such as -3 remove the key.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.setLastPlaylistId(id: Int?) {
    if (id == null || id <= 0) remove(AppPreferencesDataSource.Keys.lastPlaylistId)
    else this[AppPreferencesDataSource.Keys.lastPlaylistId] = id
}
