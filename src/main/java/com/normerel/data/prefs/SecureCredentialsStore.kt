/*
 * Keeps server login profiles, an active-profile id and a kill-switch flag in encrypted shared
 * preferences. The profiles are one JSON array stored under a single key. Each mutating method
 * reads that array through readProfileRecords, changes a copy, and writes the whole array back in
 * one editor, setting the active id in the same edit when it changes. Most public methods first
 * call migrateLegacyIfNeeded, which turns the older separate server, user and pass entries into a
 * one-item list the first time the list key is absent. The kill-switch value is mirrored in a
 * StateFlow so observers see changes made by setKillSwitch or clear.
 */
package com.normerel.data.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.normerel.domain.model.XtreamCredentials
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Scoped as a singleton so every injected user shares one killSwitchFlow; a second instance would
 * hold its own flow and would not see the other's updates.
 */
@Singleton
class SecureCredentialsStore @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val masterKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    /**
     * Key names are encrypted deterministically with AES256_SIV so the same key name always maps
     * to the same stored entry, while values use AES256_GCM.
     */
    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "normerel_creds",
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )

    /**
     * Seeded once from storage at construction; afterwards only setKillSwitch and clear change it.
     */
    private val killSwitchFlow = MutableStateFlow(prefs.getBoolean(KEY_KILL_SWITCH, false))

    /**
     * With ignoreUnknownKeys, stored records that carry extra fields still decode instead of
     * failing and being read as an empty list.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Writes the credentials into the active profile, creating one if needed. The new record's
     * display name is the username, and the server URL is trimmed in every branch.
     */
    fun save(credentials: XtreamCredentials) {
        migrateLegacyIfNeeded()
        val activeId = prefs.getString(KEY_ACTIVE_PROFILE_ID, null)
        // No active id yet: the stored list is replaced by a single new record, which becomes
        // active.
        if (activeId == null) {
            val id = UUID.randomUUID().toString()
            val name = credentials.username
            val list = listOf(
                ProfileRecord(
                    id = id,
                    displayName = name,
                    serverUrl = credentials.serverUrl.trim(),
                    username = credentials.username,
                    password = credentials.password,
                ),
            )
            prefs.edit()
                .putString(KEY_PROFILE_LIST_JSON, json.encodeToString(ListSerializer(ProfileRecord.serializer()), list))
                .putString(KEY_ACTIVE_PROFILE_ID, id)
                .apply()
        } else {
            val list = readProfileRecords().toMutableList()
            val idx = list.indexOfFirst { it.id == activeId }
            // The active id names no stored record, so a new record is appended and made active
            // rather than being lost.
            if (idx < 0) {
                val id = UUID.randomUUID().toString()
                list.add(
                    ProfileRecord(
                        id = id,
                        displayName = credentials.username,
                        serverUrl = credentials.serverUrl.trim(),
                        username = credentials.username,
                        password = credentials.password,
                    ),
                )
                prefs.edit()
                    .putString(KEY_PROFILE_LIST_JSON, json.encodeToString(ListSerializer(ProfileRecord.serializer()), list))
                    .putString(KEY_ACTIVE_PROFILE_ID, id)
                    .apply()
            } else {
                // Keeps the existing id and displayName; only the connection fields change.
                list[idx] = list[idx].copy(
                    serverUrl = credentials.serverUrl.trim(),
                    username = credentials.username,
                    password = credentials.password,
                )
                prefs.edit()
                    .putString(KEY_PROFILE_LIST_JSON, json.encodeToString(ListSerializer(ProfileRecord.serializer()), list))
                    .apply()
            }
        }
    }

    /**
     * Returns null when there is no active id or when that id is missing from the decoded list.
     */
    fun read(): XtreamCredentials? {
        migrateLegacyIfNeeded()
        val id = prefs.getString(KEY_ACTIVE_PROFILE_ID, null) ?: return null
        val row = readProfileRecords().find { it.id == id } ?: return null
        return XtreamCredentials(
            serverUrl = row.serverUrl,
            username = row.username,
            password = row.password,
        )
    }

    fun readActiveCredentialsOrNull(): XtreamCredentials? = read()

    fun listProfileRows(): List<StoredProfileRow> {
        migrateLegacyIfNeeded()
        return readProfileRecords().map {
            StoredProfileRow(
                id = it.id,
                displayName = it.displayName,
                serverUrl = it.serverUrl,
                username = it.username,
                password = it.password,
            )
        }
    }

    /**
     * Throws IllegalArgumentException for an id that is not in the stored list, so the active id
     * cannot point at a missing profile through this call.
     */
    fun setActiveProfileId(profileId: String) {
        val exists = readProfileRecords().any { it.id == profileId }
        require(exists) { "Unknown profile" }
        prefs.edit().putString(KEY_ACTIVE_PROFILE_ID, profileId).apply()
    }

    fun getActiveProfileId(): String? {
        migrateLegacyIfNeeded()
        return prefs.getString(KEY_ACTIVE_PROFILE_ID, null)
    }

    /**
     * A blank displayName falls back to the username. The new profile is always made active, and
     * its generated id is returned.
     */
    fun addProfileRow(displayName: String, credentials: XtreamCredentials): String {
        migrateLegacyIfNeeded()
        val id = UUID.randomUUID().toString()
        val list = readProfileRecords().toMutableList()
        val name = displayName.ifBlank { credentials.username }
        list.add(
            ProfileRecord(
                id = id,
                displayName = name,
                serverUrl = credentials.serverUrl.trim(),
                username = credentials.username,
                password = credentials.password,
            ),
        )
        prefs.edit()
            .putString(KEY_PROFILE_LIST_JSON, json.encodeToString(ListSerializer(ProfileRecord.serializer()), list))
            .putString(KEY_ACTIVE_PROFILE_ID, id)
            .apply()
        return id
    }

    /**
     * Removing an unknown id rewrites the list unchanged.
     */
    fun deleteProfileRow(profileId: String) {
        migrateLegacyIfNeeded()
        val list = readProfileRecords().filterNot { it.id == profileId }
        val active = prefs.getString(KEY_ACTIVE_PROFILE_ID, null)
        prefs.edit()
            .putString(KEY_PROFILE_LIST_JSON, json.encodeToString(ListSerializer(ProfileRecord.serializer()), list))
            .apply {
                if (list.isEmpty()) {
                    remove(KEY_ACTIVE_PROFILE_ID)
                } else if (active == profileId) {
                    putString(KEY_ACTIVE_PROFILE_ID, list.first().id)
                }
            }
            .apply()
    }

    /**
     * An unknown id is ignored. A blank name after trimming keeps the old name rather than falling
     * back to the username.
     */
    fun renameProfileRow(profileId: String, displayName: String) {
        migrateLegacyIfNeeded()
        val list = readProfileRecords().toMutableList()
        val idx = list.indexOfFirst { it.id == profileId }
        if (idx < 0) return
        val row = list[idx]
        val trimmed = displayName.trim()
        list[idx] = row.copy(displayName = if (trimmed.isBlank()) row.displayName else trimmed)
        prefs.edit()
            .putString(KEY_PROFILE_LIST_JSON, json.encodeToString(ListSerializer(ProfileRecord.serializer()), list))
            .apply()
    }

    /**
     * Replaces the whole record while keeping its id. A blank name falls back to the username,
     * unlike renameProfileRow, and an unknown id is ignored.
     */
    fun updateProfileRow(profileId: String, displayName: String, credentials: XtreamCredentials) {
        migrateLegacyIfNeeded()
        val list = readProfileRecords().toMutableList()
        val idx = list.indexOfFirst { it.id == profileId }
        if (idx < 0) return
        val name = displayName.trim().ifBlank { credentials.username }
        list[idx] = ProfileRecord(
            id = profileId,
            displayName = name,
            serverUrl = credentials.serverUrl.trim(),
            username = credentials.username,
            password = credentials.password,
        )
        prefs.edit()
            .putString(KEY_PROFILE_LIST_JSON, json.encodeToString(ListSerializer(ProfileRecord.serializer()), list))
            .apply()
    }

    /**
     * Removes every key, including the profile list and the kill switch. The flow is reset by hand
     * because it does not track preferences, and the next migrating call writes an empty list.
     */
    fun clear() {
        prefs.edit().clear().apply()
        killSwitchFlow.value = false
    }

    fun observeKillSwitch(): Flow<Boolean> = killSwitchFlow.asStateFlow()

    /**
     * Persists first, then publishes to the flow so collectors see the new value right away.
     */
    fun setKillSwitch(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_KILL_SWITCH, enabled).apply()
        killSwitchFlow.value = enabled
    }

    // Moves the single-profile server/user/pass entries into the profile list on first use.
    private fun migrateLegacyIfNeeded() {
        // Any stored list, even an empty array, marks migration as done, so the legacy keys are
        // checked only while the list key is absent.
        if (prefs.contains(KEY_PROFILE_LIST_JSON)) return
        val server = prefs.getString(KEY_SERVER, null)
        val user = prefs.getString(KEY_USER, null)
        val pass = prefs.getString(KEY_PASS, null)
        // If any legacy value is missing, an empty list is written so later calls return at the
        // check above.
        if (server == null || user == null || pass == null) {
            prefs.edit()
                .putString(KEY_PROFILE_LIST_JSON, json.encodeToString(ListSerializer(ProfileRecord.serializer()), emptyList()))
                .apply()
            return
        }
        val id = UUID.randomUUID().toString()
        val list = listOf(
            ProfileRecord(
                id = id,
                displayName = user,
                serverUrl = server.trim(),
                username = user,
                password = pass,
            ),
        )
        // One editor moves the profile in and removes the legacy keys together, so no state holds
        // both forms.
        prefs.edit()
            .putString(KEY_PROFILE_LIST_JSON, json.encodeToString(ListSerializer(ProfileRecord.serializer()), list))
            .putString(KEY_ACTIVE_PROFILE_ID, id)
            .remove(KEY_SERVER)
            .remove(KEY_USER)
            .remove(KEY_PASS)
            .apply()
    }

    /**
     * Both a missing key and JSON that fails to decode yield an empty list. Callers therefore
     * cannot tell corrupt data from no profiles.
     */
    private fun readProfileRecords(): List<ProfileRecord> {
        val raw = prefs.getString(KEY_PROFILE_LIST_JSON, null) ?: return emptyList()
        return try {
            json.decodeFromString(ListSerializer(ProfileRecord.serializer()), raw)
        } catch (_: Throwable) {
            emptyList()
        }
    }

    @Serializable
    data class ProfileRecord(
        val id: String,
        val displayName: String,
        val serverUrl: String,
        val username: String,
        val password: String,
    )

    /**
     * Returned by listProfileRows with the same fields as ProfileRecord, but it is not
     * serializable and is kept separate from the stored form.
     */
    data class StoredProfileRow(
        val id: String,
        val displayName: String,
        val serverUrl: String,
        val username: String,
        val password: String,
    )

    companion object {
        /**
         * KEY_SERVER, KEY_USER and KEY_PASS are read only by migrateLegacyIfNeeded, which deletes
         * them after moving their values.
         */
        private const val KEY_SERVER = "server"
        private const val KEY_USER = "user"
        private const val KEY_PASS = "pass"
        private const val KEY_KILL_SWITCH = "kill_switch_vpn"
        private const val KEY_PROFILE_LIST_JSON = "profile_list_v1"
        private const val KEY_ACTIVE_PROFILE_ID = "active_profile_id"
    }
}
