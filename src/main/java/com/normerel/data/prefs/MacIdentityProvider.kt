package com.normerel.data.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.normerel.domain.model.MacIdentity
import com.normerel.domain.repository.MacIdentityRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.SecureRandom
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Persists the device's **MAC + device-key pair**.
 *
 * The MAC and the 6-digit device key form a single credential tuple:
 * [rotate] replaces BOTH in one edit so a MAC is never paired with a stale key.
 *
 * Storage: [EncryptedSharedPreferences]. When the identity file has no
 * identity yet, the provider copies a pair found in the legacy
 * `normerel_creds` file; after that the identity file is the source of truth.
 *
 * The device key is stored as a zero-padded String to preserve leading zeros.
 */
@Singleton
class MacIdentityProvider @Inject constructor(
    @ApplicationContext context: Context,
) : MacIdentityRepository {

    /**
     * One master key encrypts both the identity file and the legacy file, so the legacy pair is
     * read with this same key.
     */
    private val masterKey: MasterKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "tsmacplayer_identity",
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )

    // Legacy creds file. Read-only — its pair is copied forward once.
    private val legacyPrefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "normerel_creds",
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )

    init {
        // One-shot migration: if the new file is empty but the legacy file has a
        // (mac, deviceKey) pair, persist it under the v1 keys.
        if (prefs.getString(KEY_MAC, null) == null) {
            val mac = legacyPrefs.getString(LEGACY_KEY_MAC, null)
            val key = legacyPrefs.getString(LEGACY_KEY_DEVICE_KEY, null)
            if (mac != null && key != null) {
                prefs.edit()
                    .putString(KEY_MAC, mac)
                    .putString(KEY_DEVICE_KEY, key)
                    .apply()
            }
        }
    }

    override suspend fun get(): MacIdentity = withContext(Dispatchers.IO) {
        // One caller at a time, so two first reads do not each generate and store an identity.
        synchronized(this@MacIdentityProvider) {
            val mac = prefs.getString(KEY_MAC, null)
            val devKey = prefs.getString(KEY_DEVICE_KEY, null)
            // A MAC without a device key, or the reverse, counts as no identity, and both are
            // regenerated together.
            if (mac != null && devKey != null) {
                MacIdentity(mac = mac, deviceKey = devKey)
            } else {
                // First-launch path: produce a fresh identity. Both fields are
                // written in a single edit.
                generateAndPersist()
            }
        }
    }

    override suspend fun rotate(): MacIdentity = withContext(Dispatchers.IO) {
        generateAndPersist()
    }

    private fun generateAndPersist(): MacIdentity {
        val rng = SecureRandom()
        val mac = generateMac(rng)
        val deviceKey = generateDeviceKey(rng)
        // apply() writes to disk in the background, but later reads see the new values at once.
        prefs.edit()
            .putString(KEY_MAC, mac)
            .putString(KEY_DEVICE_KEY, deviceKey)
            .apply()
        return MacIdentity(mac = mac, deviceKey = deviceKey)
    }

    private fun generateMac(rng: SecureRandom): String {
        val bytes = ByteArray(6)
        rng.nextBytes(bytes)
        // Set the locally-administered bit and clear the multicast bit on the
        // first octet.
        bytes[0] = ((bytes[0].toInt() or 0x02) and 0xFE.toInt()).toByte()
        // Example: a first byte of 0x41 becomes 0x43 after the OR and 0x42 after the AND. Masking
        // with 0xFF keeps a negative byte to two hex digits, giving e.g. "42:9C:0B:7E:11:D4".
        return bytes.joinToString(":") { "%02X".format(it.toInt() and 0xFF) }
    }

    /**
     * The bound gives 0..999999, and 42 is padded to "000042".
     */
    private fun generateDeviceKey(rng: SecureRandom): String =
        "%06d".format(rng.nextInt(1_000_000))

    companion object {
        private const val KEY_MAC = "mac_address_v1"
        private const val KEY_DEVICE_KEY = "device_key_v1"
        private const val LEGACY_KEY_MAC = "mac_address"
        private const val LEGACY_KEY_DEVICE_KEY = "device_key"
    }
}
