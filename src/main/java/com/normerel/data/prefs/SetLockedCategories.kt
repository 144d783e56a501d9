/*
 * Saves locked category ids as one comma-joined string, so {"4","9"} becomes "4,9" in set order.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.setLockedCategories(ids: Set<String>) {
    this[AppPreferencesDataSource.Keys.lockedCats] = ids.joinToString(",")
}
