/*
 * Times a request to a panel server. The given URL is first written into the shared host holder,
 * which changes the host that other users of the holder see. A HEAD request to /player_api.php is
 * timed, and any failure or non-success status comes back as a failed Result.
 */
package com.normerel.data.repo

import com.normerel.data.network.XtreamHostHolder
import com.normerel.domain.repository.SpeedTestRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

@Singleton
class SpeedTestRepositoryImpl @Inject constructor(
    private val client: OkHttpClient,
    private val hostHolder: XtreamHostHolder,
) : SpeedTestRepository {

    override suspend fun pingPanel(serverUrl: String): Result<Long> = withContext(Dispatchers.IO) {
        runCatching {
            hostHolder.setFromUserInput(serverUrl)
            val base = hostHolder.current() ?: error("Bad URL")
            // encodedPath replaces any path the base URL carried.
            val url = base.newBuilder().encodedPath("/player_api.php").build()
            val req = Request.Builder().url(url).head().build()
            // Nanoseconds divided by 1_000_000 gives whole milliseconds, truncated: 12_345_678 ns
            // becomes 12 ms.
            val t0 = System.nanoTime()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) error("HTTP ${resp.code}")
            }
            (System.nanoTime() - t0) / 1_000_000
        }
    }
}
