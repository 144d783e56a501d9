/*
 * Saves the last live category id; null removes the key, while an empty string is stored.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.setLastLiveCategoryId(id: String?) {
    if (id == null) remove(AppPreferencesDataSource.Keys.lastLiveCat) else this[AppPreferencesDataSource.Keys.lastLiveCat] = id
}
