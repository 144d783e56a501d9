/*
 * Declares the panel endpoints the data layer calls: player_api.php for JSON selected by action,
 * xmltv.php for the full guide, and ovpn.php for the VPN profile, each sent with the account's
 * username and password as query parameters.
 */
package com.normerel.data.network

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Retrofit interface for the Xtream panel. Requests go to NetworkModule's placeholder base and
 * XtreamHostInterceptor moves them onto the panel held by XtreamHostHolder.
 *
 * Every method returns the raw response; null query values are left out of the URL.
 */
interface XtreamApi {

    @GET("player_api.php")
    suspend fun playerApi(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String? = null,
        @Query("category_id") categoryId: String? = null,
        @Query("series_id") seriesId: Int? = null,
        @Query("stream_id") streamId: Int? = null,
        @Query("limit") limit: Int? = null,
    ): Response<ResponseBody>

    @Streaming
    @GET("xmltv.php")
    suspend fun xmltv(
        @Query("username") username: String,
        @Query("password") password: String,
    ): Response<ResponseBody>

    /** The panel's OpenVPN profile for the account. */
    @GET("ovpn.php")
    suspend fun ovpn(
        @Query("username") username: String,
        @Query("password") password: String,
    ): Response<ResponseBody>
}
