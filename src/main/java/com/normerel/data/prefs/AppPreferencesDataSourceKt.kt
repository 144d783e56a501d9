@file:JvmName("AppPreferencesDataSourceKt")

package com.normerel.data.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The top-level delegate keeps one instance, because two DataStores on one file conflict.
 */
internal val Context.appDataStore: DataStore<Preferences> by preferencesDataStore(name = "normerel_prefs")
