/*
 * Manages saved account profiles of Xtream credentials, addressed by String ids, one of which may
 * be active, plus a kill-switch flag observed as a Flow.
 */
package com.normerel.domain.repository

import com.normerel.domain.model.SavedAccountProfile
import com.normerel.domain.model.XtreamCredentials
import kotlinx.coroutines.flow.Flow

interface ProfileRepository {
    suspend fun saveCredentials(credentials: XtreamCredentials)
    /**
     * Nullable, so callers must handle having no saved credentials.
     */
    suspend fun getCredentials(): XtreamCredentials?
    suspend fun clear()
    suspend fun getActiveProfileId(): String?
    suspend fun setActiveProfile(profileId: String)
    suspend fun listSavedProfiles(): List<SavedAccountProfile>
    suspend fun getProfileById(profileId: String): SavedAccountProfile?
    suspend fun updateProfile(profileId: String, displayName: String, credentials: XtreamCredentials)
    suspend fun deleteProfile(profileId: String)
    /**
     * Returns a String, the same type every other method takes as profileId.
     */
    suspend fun addProfile(displayName: String, credentials: XtreamCredentials): String
    suspend fun renameProfile(profileId: String, displayName: String)

    /** Kill switch em caso de queda da VPN. */
    fun observeKillSwitchOnVpnDrop(): Flow<Boolean>
    suspend fun setKillSwitchOnVpnDrop(enabled: Boolean)
}
