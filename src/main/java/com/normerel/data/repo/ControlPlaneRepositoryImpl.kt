/*
 * Talks to a control-plane server for three device operations: a handshake that returns the
 * device's plan and dates, a list of its remote playlists, and opening one playlist. Each public
 * call reads the device's mac and deviceKey from the identity repository, runs on the IO
 * dispatcher inside runCatching, and reports every exception as a failed Result. A non-2xx reply
 * becomes an IllegalStateException whose message comes from extractReason. Server DTOs become
 * domain objects through private extension mappers. When stubMode is set, canned data with a short
 * delay replaces the network calls.
 */
package com.normerel.data.repo

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import com.normerel.data.network.ControlPlaneApi
import com.normerel.data.network.ControlPlaneDtos
import com.normerel.domain.model.DevicePlan
import com.normerel.domain.model.DeviceStatus
import com.normerel.domain.model.MacIdentity
import com.normerel.domain.model.OpenedPlaylist
import com.normerel.domain.model.RemotePlaylist
import com.normerel.domain.model.RemotePlaylistKind
import com.normerel.domain.model.XtreamCredentials
import com.normerel.domain.repository.AppPreferencesRepository
import com.normerel.domain.repository.ControlPlaneRepository
import com.normerel.domain.repository.MacIdentityRepository
import com.normerel.domain.repository.ProfileRepository
import com.normerel.domain.repository.XtreamRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Every field is a val and the Json instance is immutable, so the class holds no per-call state of
 * its own.
 */
@Singleton
class ControlPlaneRepositoryImpl @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val api: ControlPlaneApi,
    private val identity: MacIdentityRepository,
    private val profileRepository: ProfileRepository,
    private val appPreferences: AppPreferencesRepository,
    private val xtreamRepository: XtreamRepository,
) : ControlPlaneRepository {

    // A "stub://" control plane base URL switches to offline demo data.
    private val stubMode: Boolean = "https://cp.control-plane.example/".startsWith("stub://")

    /**
     * Unknown server fields are skipped, so extra keys do not break decoding, but a missing
     * required field still throws.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Any exception during the lookup yields false, so the device is then reported with the plain
     * "android" platform.
     */
    private fun isTelevision(): Boolean =
        runCatching {
            val uiMode = appContext.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
            // The as? cast gives null when the service is absent; the comparison is then false and
            // the leanback feature check decides.
            uiMode?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
                appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        }.getOrDefault(false)

    override suspend fun handshake(): Result<DeviceStatus> = withContext(Dispatchers.IO) {
        runCatching {
            val id = identity.get()
            // return@runCatching returns the stub result as a success and skips the request.
            if (stubMode) return@runCatching stubHandshake(id)

            val req = ControlPlaneDtos.HandshakeRequest(
                mac = id.mac,
                deviceKey = id.deviceKey,
                appVersion = "0.1.0",
                model = Build.MODEL ?: "android",
                platform = if (isTelevision()) "android_tv" else "android",
                brand = "public",
            )
            val body = json.encodeToString(req).toRequestBody(JSON_MEDIA)
            val resp = api.handshake(body)
            // The body is read before the status is checked because the error reason lives in it;
            // a ResponseBody can only be read once.
            val raw = readBody(resp)
            if (!resp.isSuccessful) {
                // For example, a 403 with {"status":"error","reason":"expired"} fails with
                // "expired", and a 403 with an empty body fails with "http_403".
                throw IllegalStateException(extractReason(raw, resp.code()))
            }
            // A malformed 2xx body throws here and also ends up as a failed Result.
            val dto = json.decodeFromString<ControlPlaneDtos.HandshakeResponse>(raw)
            dto.toDomain()
        }
    }

    override suspend fun listPlaylists(): Result<List<RemotePlaylist>> = withContext(Dispatchers.IO) {
        runCatching {
            val id = identity.get()
            if (stubMode) return@runCatching stubPlaylists()

            val resp = api.listPlaylists(id.mac, id.deviceKey)
            val raw = readBody(resp)
            if (!resp.isSuccessful) {
                throw IllegalStateException(extractReason(raw, resp.code()))
            }
            val dto = json.decodeFromString<ControlPlaneDtos.PlaylistsResponse>(raw)
            // An empty items array yields a successful empty list.
            dto.items.map { it.toDomain() }
        }
    }

    override suspend fun openPlaylist(playlistId: Int, pin: String?): Result<OpenedPlaylist> =
        withContext(Dispatchers.IO) {
            runCatching {
                val id = identity.get()
                val opened: OpenedPlaylist = if (stubMode) {
                    stubOpen(playlistId, pin)
                } else {
                    val req = json.encodeToString(
                        ControlPlaneDtos.OpenPlaylistRequest(playlistId = playlistId, pin = pin),
                    )
                    val body = req.toRequestBody(JSON_MEDIA)
                    val resp = api.openPlaylist(id.mac, id.deviceKey, body)
                    val raw = readBody(resp)
                    // Decoding is wrapped so that a non-JSON error page leaves dto null instead of
                    // hiding the HTTP status.
                    val dto = runCatching {
                        json.decodeFromString<ControlPlaneDtos.OpenPlaylistResponse>(raw)
                    }.getOrNull()
                    // All three conditions must hold, so a 200 reply whose status is anything
                    // other than "success" still fails.
                    if (!resp.isSuccessful || dto == null || dto.status != "success") {
                        // The decoded reason is preferred; otherwise the raw body is parsed again,
                        // falling back to the HTTP code.
                        throw IllegalStateException(dto?.reason ?: extractReason(raw, resp.code()))
                    }
                    dto.toDomain()
                }

                // Persist the credentials and warm the category caches; sync failures are ignored.
                opened.xtream?.let { creds ->
                    profileRepository.saveCredentials(creds)
                    // Each sync has its own runCatching so one failing category type does not skip
                    // the others. saveCredentials above is not wrapped, so its failure fails the
                    // whole call.
                    // login stores the panel's own expiry date for Home's chip.
                    runCatching { xtreamRepository.login(creds) }
                    runCatching { xtreamRepository.syncLiveCategories(creds) }
                    runCatching { xtreamRepository.syncVodCategories(creds) }
                    runCatching { xtreamRepository.syncSeriesCategories(creds) }
                }
                // Remember the active playlist's name and id.
                runCatching { appPreferences.setActivePlaylistName(opened.name.takeIf { it.isNotBlank() }) }
                runCatching { appPreferences.setLastPlaylistId(opened.playlistId.takeIf { it > 0 }) }
                // Reset stored category selections for the new playlist.
                runCatching {
                    // These three writes share one runCatching, so a throw from the first skips
                    // the remaining two.
                    appPreferences.setLastLiveCategoryId(null)
                    appPreferences.setLastVodCategoryId(null)
                    appPreferences.setLastSeriesCategoryId(null)
                }
                // The opened playlist is returned even if the Xtream or preference steps after it
                // failed.
                opened
            }
        }

    /**
     * For non-2xx replies Retrofit leaves body() null and puts the content in errorBody(); a
     * missing body becomes "".
     */
    private fun readBody(resp: Response<ResponseBody>): String {
        val src = if (resp.isSuccessful) resp.body() else resp.errorBody()
        return src?.string().orEmpty()
    }

    /** Pull "reason" out of a `{status, reason}` body, or fall back to "http_<code>". */
    private fun extractReason(rawBody: String, httpCode: Int): String {
        if (rawBody.isNotBlank()) {
            val r = runCatching {
                // A non-object JSON value, such as an array, or a reason that is not a primitive
                // makes this throw; the error is caught and the code falls back.
                json.parseToJsonElement(rawBody).jsonObject["reason"]?.jsonPrimitive?.contentOrNull
            }.getOrNull()
            if (!r.isNullOrBlank()) return r
        }
        return "http_$httpCode"
    }

    private fun ControlPlaneDtos.HandshakeResponse.toDomain() = DeviceStatus(
        mac = mac,
        deviceKey = deviceKey,
        plan = plan.toPlan(),
        expiresAtMs = expiresAt,
        trialEndsAtMs = trialEndsAt,
        title = title,
        note = note,
        serverTimeMs = serverTime,
    )

    private fun ControlPlaneDtos.PlaylistRow.toDomain() = RemotePlaylist(
        id = id,
        name = name,
        kind = kind.toKind(),
        hasPin = hasPin,
        position = position,
    )

    private fun ControlPlaneDtos.OpenPlaylistResponse.toDomain(): OpenedPlaylist {
        // A missing kind is treated as XTREAM.
        val kindEnum = (kind ?: "XTREAM").toKind()
        // Credentials are built only for XTREAM with a non-blank URL and username; the password
        // may be empty but not null. An M3U playlist gets null even when these fields are present.
        val creds = if (kindEnum == RemotePlaylistKind.XTREAM && !serverUrl.isNullOrBlank() &&
            !username.isNullOrBlank() && password != null
        ) XtreamCredentials(serverUrl, username, password) else null
        return OpenedPlaylist(
            playlistId = this.id ?: 0,
            name = this.name.orEmpty(),
            kind = kindEnum,
            xtream = creds,
            m3uUrl = m3uUrl,
            epgUrl = epgUrl,
        )
    }

    /**
     * Matching ignores case, so "year_1" maps to YEAR_1, and any other value maps to UNKNOWN.
     */
    private fun String.toPlan(): DevicePlan = when (uppercase()) {
        "TRIAL" -> DevicePlan.TRIAL
        "YEAR_1" -> DevicePlan.YEAR_1
        "FOREVER" -> DevicePlan.FOREVER
        else -> DevicePlan.UNKNOWN
    }

    /**
     * Every value other than M3U, in any case, maps to XTREAM, including unknown kinds.
     */
    private fun String.toKind(): RemotePlaylistKind = when (uppercase()) {
        "M3U" -> RemotePlaylistKind.M3U
        else -> RemotePlaylistKind.XTREAM
    }

    // region stub mode

    private suspend fun stubHandshake(identity: MacIdentity): DeviceStatus {
        // The 150 ms pause gives stub calls a delay similar to a network round trip.
        delay(150)
        val now = System.currentTimeMillis()
        // The trial ends at now + 7 × 24 × 3600 × 1000 = 604,800,000 ms later, which is seven
        // days.
        return DeviceStatus(
            mac = identity.mac,
            deviceKey = identity.deviceKey,
            plan = DevicePlan.TRIAL,
            expiresAtMs = null,
            trialEndsAtMs = now + 7L * 24 * 3600 * 1000,
            title = "Demo device",
            note = "Stub mode: connect to a real control plane to see live data.",
            serverTimeMs = now,
        )
    }

    private suspend fun stubPlaylists(): List<RemotePlaylist> {
        delay(150)
        return listOf(
            RemotePlaylist(1, "Demo playlist", RemotePlaylistKind.XTREAM, hasPin = false, position = 0),
            RemotePlaylist(2, "Backup line (PIN)", RemotePlaylistKind.XTREAM, hasPin = true, position = 1),
        )
    }

    private suspend fun stubOpen(playlistId: Int, pin: String?): OpenedPlaylist {
        delay(150)
        // Only playlist 2 needs a PIN, and any six characters pass; a null PIN has a null length,
        // which is not 6, so it fails with "bad_pin".
        if (playlistId == 2 && pin?.length != 6) {
            throw IllegalStateException("bad_pin")
        }
        // Each stub id gets its own username and password suffix, so switching playlists stores
        // different credentials.
        return OpenedPlaylist(
            playlistId = playlistId,
            name = if (playlistId == 1) "Demo playlist" else "Backup line",
            kind = RemotePlaylistKind.XTREAM,
            xtream = XtreamCredentials(
                serverUrl = "http://demo.example.com:8080",
                username = "demo_user_$playlistId",
                password = "demo_pass_$playlistId",
            ),
            m3uUrl = null,
            epgUrl = null,
        )
    }

    // endregion

    companion object {
        /**
         * Sent as the Content-Type of the handshake and openPlaylist request bodies.
         */
        private val JSON_MEDIA = "application/json; charset=utf-8".toMediaType()
    }
}
