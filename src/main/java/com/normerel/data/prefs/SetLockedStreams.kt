/*
 * Saves locked stream ids as one comma-joined string, so {3, 17} is stored as "3,17".
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.setLockedStreams(ids: Set<Int>) {
    this[AppPreferencesDataSource.Keys.lockedStreams] = ids.joinToString(",")
}
