/*
 * Playlist list entry; expDateMs and maxConnections default to null when not supplied.
 */
package com.normerel.domain.model

data class RemotePlaylist(
    val id: Int,
    val name: String,
    val kind: RemotePlaylistKind,
    val hasPin: Boolean,
    val position: Int,
    val expDateMs: Long? = null,
    val maxConnections: Int? = null,
)
