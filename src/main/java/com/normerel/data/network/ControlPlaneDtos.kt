/*
 * Holds the kotlinx.serialization shapes for the device handshake, playlist listing and
 * single-playlist opening calls. Each type is a plain data class, and SerialName maps its
 * camelCase properties onto snake_case JSON keys.
 */
package com.normerel.data.network

import kotlinx.serialization.Serializable

object ControlPlaneDtos {

    @Serializable
    data class HandshakeRequest(
        val mac: String,
        @kotlinx.serialization.SerialName("device_key") val deviceKey: String,
        @kotlinx.serialization.SerialName("app_version") val appVersion: String,
        val model: String,
        val platform: String = "android",
        val brand: String = "public",
    )

    /**
     * The nullable fields default to null so decoding still succeeds when they are missing, while
     * plan and serverTime have no default and must be present.
     */
    @Serializable
    data class HandshakeResponse(
        val status: String,
        val mac: String,
        @kotlinx.serialization.SerialName("device_key") val deviceKey: String,
        @kotlinx.serialization.SerialName("expires_at") val expiresAt: Long? = null,
        @kotlinx.serialization.SerialName("trial_ends_at") val trialEndsAt: Long? = null,
        val plan: String,
        val title: String? = null,
        val note: String? = null,
        @kotlinx.serialization.SerialName("server_time") val serverTime: Long,
    )

    /**
     * pin defaults to null, so a request can be built with only playlistId.
     */
    @Serializable
    data class OpenPlaylistRequest(
        @kotlinx.serialization.SerialName("playlist_id") val playlistId: Int,
        val pin: String? = null,
    )

    /**
     * Only status is required; every other field defaults to null, so a body that carries just
     * some of them still decodes.
     */
    @Serializable
    data class OpenPlaylistResponse(
        val status: String,
        val id: Int? = null,
        val name: String? = null,
        val kind: String? = null,
        @kotlinx.serialization.SerialName("server_url") val serverUrl: String? = null,
        val username: String? = null,
        val password: String? = null,
        @kotlinx.serialization.SerialName("m3u_url") val m3uUrl: String? = null,
        @kotlinx.serialization.SerialName("epg_url") val epgUrl: String? = null,
        val reason: String? = null,
        @kotlinx.serialization.SerialName("retry_after") val retryAfter: Int? = null,
    )

    /**
     * A row without has_pin or position decodes as false and 0.
     */
    @Serializable
    data class PlaylistRow(
        val id: Int,
        val name: String,
        val kind: String,
        @kotlinx.serialization.SerialName("has_pin") val hasPin: Boolean = false,
        val position: Int = 0,
    )

    /**
     * items becomes an empty list when the key is absent.
     */
    @Serializable
    data class PlaylistsResponse(
        val status: String,
        val items: List<PlaylistRow> = emptyList(),
    )
}
