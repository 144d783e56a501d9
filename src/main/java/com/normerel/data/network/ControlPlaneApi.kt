package com.normerel.data.network

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Retrofit interface for the device control plane. NetworkModule wires up a dedicated
 * OkHttpClient/Retrofit for it with ControlPlaneHostInterceptor, which retargets requests onto
 * any user-set override URL.
 *
 * Every method returns the raw response. The playlist calls take the device MAC and key as
 * explicit X-Device-Mac / X-Device-Key header parameters; handshake carries them in its body.
 */
interface ControlPlaneApi {

    @POST("api/v1/device/handshake")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun handshake(
        @Body body: RequestBody
    ): Response<ResponseBody>

    @GET("api/v1/device/playlists")
    @Headers("Accept: application/json")
    suspend fun listPlaylists(
        @Header("X-Device-Mac") mac: String,
        @Header("X-Device-Key") deviceKey: String
    ): Response<ResponseBody>

    @POST("api/v1/device/playlist/open")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun openPlaylist(
        @Header("X-Device-Mac") mac: String,
        @Header("X-Device-Key") deviceKey: String,
        @Body body: RequestBody
    ): Response<ResponseBody>
}
