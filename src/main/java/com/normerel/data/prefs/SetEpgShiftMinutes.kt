/*
 * Writes the EPG shift in minutes as given, including zero and negative values.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.setEpgShiftMinutes(minutes: Int) {
    this[AppPreferencesDataSource.Keys.epgShift] = minutes
}
