/*
 * Stores the given millisecond value as the last XMLTV import time, replacing any earlier one.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.setLastXmltvImportMs(ms: Long) {
    this[AppPreferencesDataSource.Keys.lastXmltvImport] = ms
}
