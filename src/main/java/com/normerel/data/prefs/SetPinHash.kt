/*
 * Saves the PIN hash exactly as passed, or removes it when null; no hashing happens here.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.setPinHash(hash: String?) {
    if (hash == null) remove(AppPreferencesDataSource.Keys.pinHash)
    else this[AppPreferencesDataSource.Keys.pinHash] = hash
}
