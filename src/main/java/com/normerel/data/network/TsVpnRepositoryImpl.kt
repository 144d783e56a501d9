/*
 * Downloads the account's OpenVPN profile from the panel and mirrors it into one file in the app's
 * private files directory, with every step run on the IO dispatcher. A successful fetch always
 * writes through saveCachedOvpn before returning, so loadCachedOvpn then returns that text until
 * clearCachedOvpn deletes the file.
 */
package com.normerel.data.network

import android.content.Context
import com.normerel.domain.model.XtreamCredentials
import com.normerel.domain.repository.TsVpnRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads the panel's OpenVPN profile and keeps the last one in a private file.
 */
@Singleton
class TsVpnRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val api: XtreamApi,
) : TsVpnRepository {

    private val cacheFile: File get() = File(context.filesDir, "ts_vpn.ovpn")

    override suspend fun fetchOvpnFromPanel(credentials: XtreamCredentials): Result<String> =
        withContext(Dispatchers.IO) {
            runCatching {
                val resp = api.ovpn(credentials.username, credentials.password)
                // A non-2xx answer throws inside runCatching, so the Result fails and the cached
                // profile is left as it was.
                if (!resp.isSuccessful) error("HTTP ${resp.code()}")
                val config = resp.body()?.string().orEmpty()
                saveCachedOvpn(config)
                config
            }
        }

    override suspend fun saveCachedOvpn(config: String) = withContext(Dispatchers.IO) {
        cacheFile.writeText(config)
    }

    override suspend fun loadCachedOvpn(): String? = withContext(Dispatchers.IO) {
        cacheFile.takeIf { it.exists() }?.readText()
    }

    override suspend fun clearCachedOvpn() {
        withContext(Dispatchers.IO) { cacheFile.delete() }
    }
}
