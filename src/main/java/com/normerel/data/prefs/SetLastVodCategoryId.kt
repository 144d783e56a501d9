/*
 * Saves the last VOD category id; null removes the key, while an empty string is stored.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.setLastVodCategoryId(id: String?) {
    if (id == null) remove(AppPreferencesDataSource.Keys.lastVodCat) else this[AppPreferencesDataSource.Keys.lastVodCat] = id
}
