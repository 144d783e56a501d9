/*
 * Stores a parental PIN as a salted SHA-256 hex digest and keeps sets of locked category and
 * stream ids, all through the injected preferences source. Setters write straight to preferences.
 * Suspend checks read the current value once with first(), while the observe methods return the
 * preference flows themselves. isPlaybackLocked builds on the stream and category checks.
 */
package com.normerel.data.repo

import com.normerel.data.prefs.AppPreferencesDataSource
import com.normerel.domain.repository.ParentalRepository
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Local-first parental controller. PIN hash and the lock table both live
 * in the app preferences; all protection is on-device.
 */
@Singleton
class ParentalRepositoryImpl @Inject constructor(
    private val prefs: AppPreferencesDataSource,
) : ParentalRepository {

    override suspend fun setPin(pin: String?) {
        // A null pin is passed on as a null hash rather than hashed.
        prefs.setPinHash(pin?.let { sha256(it + SALT) })
    }

    override suspend fun verifyPin(pin: String?): Boolean {
        val stored = prefs.pinHash.first()
        // Hashed the same way setPin does, so only the same PIN text yields an equal digest.
        val candidate = sha256(pin + SALT)
        // With no stored hash this returns false, whatever pin is given.
        return stored != null && stored == candidate
    }

    override suspend fun setLockedCategoryIds(ids: Set<String>) {
        prefs.setLockedCategories(ids)
    }

    override suspend fun setLockedStreamIds(ids: Set<Int>) {
        prefs.setLockedStreams(ids)
    }

    override fun observeLockedCategoryIds(): Flow<Set<String>> =
        prefs.lockedCategories

    override fun observeLockedStreamIds(): Flow<Set<Int>> =
        prefs.lockedStreams

    override suspend fun isCategoryLocked(categoryId: String): Boolean =
        prefs.lockedCategories.first().contains(categoryId)

    override suspend fun isStreamLocked(streamId: Int): Boolean =
        prefs.lockedStreams.first().contains(streamId)

    override suspend fun hasPin(): Boolean = prefs.pinHash.first() != null

    override fun observeHasPin(): Flow<Boolean> =
        prefs.pinHash.map { it != null }

    override suspend fun isPlaybackLocked(streamId: Int?, categoryId: String?): Boolean {
        return when {
            // Either lock is enough, and the stream is checked first. A null id skips its check,
            // so two null ids give false.
            streamId != null && isStreamLocked(streamId) -> true
            categoryId != null && isCategoryLocked(categoryId) -> true
            else -> false
        }
    }

    private fun sha256(input: String): String {
        val md = MessageDigest.getInstance("SHA-256")
        val bytes = md.digest(input.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits: byte 0x0A gives "0a" and -1 gives "ff". The
        // 32 digest bytes therefore make a 64-character string.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    companion object {
        // Per-app salt mixed into the PIN before hashing.
        private const val SALT = "normerel_parental_v1"
    }
}
