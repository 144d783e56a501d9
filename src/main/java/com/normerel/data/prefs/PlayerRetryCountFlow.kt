package com.normerel.data.prefs

import androidx.datastore.preferences.core.Preferences
import com.normerel.data.prefs.AppPreferencesDataSource.Keys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// Defaults to 5 retries when unset.
val Flow<Preferences>.playerRetryCount: Flow<Int>
    get() = map { it[Keys.playerRetryCount] ?: 5 }
