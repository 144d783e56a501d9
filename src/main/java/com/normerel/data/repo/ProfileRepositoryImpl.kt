/*
 * Keeps the stored account credentials and the shared host holder in step. Methods that change or
 * read the active account first write or read through the credentials store, then point the host
 * holder at that account's server URL, or clear it when no active credentials remain. Saved
 * profiles are store rows mapped into domain objects. The kill-switch setting passes straight
 * through to the store.
 */
package com.normerel.data.repo

import com.normerel.data.network.XtreamHostHolder
import com.normerel.data.prefs.SecureCredentialsStore
import com.normerel.domain.model.SavedAccountProfile
import com.normerel.domain.model.XtreamCredentials
import com.normerel.domain.repository.ProfileRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class ProfileRepositoryImpl @Inject constructor(
    private val store: SecureCredentialsStore,
    private val hostHolder: XtreamHostHolder,
) : ProfileRepository {

    override suspend fun saveCredentials(credentials: XtreamCredentials) {
        store.save(credentials)
        // No runCatching here, so an exception from the host holder reaches the caller after the
        // credentials are already saved.
        hostHolder.setFromUserInput(credentials.serverUrl)
    }

    override suspend fun getCredentials(): XtreamCredentials? {
        val c = store.readActiveCredentialsOrNull() ?: return null
        // Any exception from setting the host is ignored, so the stored credentials are still
        // returned.
        runCatching { hostHolder.setFromUserInput(c.serverUrl) }
        return c
    }

    override suspend fun clear() {
        store.clear()
        hostHolder.clear()
    }

    override fun observeKillSwitchOnVpnDrop(): Flow<Boolean> = store.observeKillSwitch()

    override suspend fun setKillSwitchOnVpnDrop(enabled: Boolean) {
        store.setKillSwitch(enabled)
    }

    override suspend fun listSavedProfiles(): List<SavedAccountProfile> =
        store.listProfileRows().map { row ->
            SavedAccountProfile(
                id = row.id,
                displayName = row.displayName,
                credentials = XtreamCredentials(row.serverUrl, row.username, row.password),
            )
        }

    override suspend fun setActiveProfile(profileId: String) {
        store.setActiveProfileId(profileId)
        // The active id is written before this read, so if it yields nothing the method throws
        // with the new id already stored.
        val c = store.readActiveCredentialsOrNull() ?: error("No credentials for active profile")
        hostHolder.setFromUserInput(c.serverUrl)
    }

    override suspend fun addProfile(displayName: String, credentials: XtreamCredentials): String {
        val id = store.addProfileRow(displayName, credentials)
        // The host holder follows the newly added profile's URL; this method does not itself set
        // the active profile id.
        hostHolder.setFromUserInput(credentials.serverUrl)
        return id
    }

    override suspend fun deleteProfile(profileId: String) {
        store.deleteProfileRow(profileId)
        // After deletion, whichever profile the store now reports as active decides the host; with
        // none left the holder is cleared.
        val c = store.readActiveCredentialsOrNull()
        if (c != null) {
            hostHolder.setFromUserInput(c.serverUrl)
        } else {
            hostHolder.clear()
        }
    }

    override suspend fun renameProfile(profileId: String, displayName: String) {
        store.renameProfileRow(profileId, displayName)
    }

    override suspend fun getActiveProfileId(): String? = store.getActiveProfileId()

    override suspend fun getProfileById(profileId: String): SavedAccountProfile? =
        listSavedProfiles().firstOrNull { it.id == profileId }

    override suspend fun updateProfile(profileId: String, displayName: String, credentials: XtreamCredentials) {
        store.updateProfileRow(profileId, displayName, credentials)
        // Only edits to the active profile move the host, so editing another profile leaves the
        // current connection target alone.
        if (store.getActiveProfileId() == profileId) {
            hostHolder.setFromUserInput(credentials.serverUrl)
        }
    }
}
