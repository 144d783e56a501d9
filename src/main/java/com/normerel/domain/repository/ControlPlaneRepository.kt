/*
 * Declares the device handshake, playlist listing and playlist opening, each returning a Result;
 * openPlaylist's pin may be omitted.
 */
package com.normerel.domain.repository

import com.normerel.domain.model.DeviceStatus
import com.normerel.domain.model.OpenedPlaylist
import com.normerel.domain.model.RemotePlaylist

interface ControlPlaneRepository {
    suspend fun handshake(): Result<DeviceStatus>
    suspend fun listPlaylists(): Result<List<RemotePlaylist>>
    suspend fun openPlaylist(playlistId: Int, pin: String? = null): Result<OpenedPlaylist>
}
