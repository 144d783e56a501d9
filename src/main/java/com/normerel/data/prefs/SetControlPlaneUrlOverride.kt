/*
 * Writes the control plane URL override into the preferences being edited, or removes the key when
 * there is none.
 */
package com.normerel.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.setControlPlaneUrlOverride(url: String?) {
    // Null, empty and whitespace-only input all clear the override.
    if (url.isNullOrBlank()) remove(AppPreferencesDataSource.Keys.controlPlaneUrlOverride)
    else this[AppPreferencesDataSource.Keys.controlPlaneUrlOverride] = url
}
