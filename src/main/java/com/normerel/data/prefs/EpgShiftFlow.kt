package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import com.normerel.data.prefs.AppPreferencesDataSource.Keys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// EPG time shift; 0 when unset.
val Flow<Preferences>.epgShift: Flow<Int>
    get() = map { it[Keys.epgShift] ?: 0 }
